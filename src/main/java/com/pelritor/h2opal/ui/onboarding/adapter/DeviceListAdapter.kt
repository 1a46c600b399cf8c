/*
 * Shows Bluetooth devices as buttons in a RecyclerView and publishes the tapped device through a
 * PublishRelay. addDevice skips any device whose address is already listed, so each address
 * appears at most once. Both addDevice and clearDevices refresh the whole list with
 * notifyDataSetChanged, and onBindViewHolder reads names and click targets from the same list by
 * position.
 */
package com.pelritor.h2opal.ui.onboarding.adapter

import android.bluetooth.BluetoothDevice
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jakewharton.rxrelay.PublishRelay
import com.pelritor.h2opal.R
import java.util.ArrayList

internal class DeviceListAdapter(private val subject: PublishRelay<BluetoothDevice>)
    : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    /**
     * Backing list in insertion order; its index is the adapter position used when binding rows.
     */
    private val devices = ArrayList<BluetoothDevice>()

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun addDevice(device: BluetoothDevice) {
        val addresses = devices.map { it.address }

        // Comparing addresses rather than device objects keeps a device reported again under the
        // same address from appearing twice.
        if (!addresses.contains(device.address)) {
            devices.add(device)
            notifyDataSetChanged()
        }
    }

    fun clearDevices() {
        devices.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListAdapter.DeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.device_item, parent, false)

        return DeviceViewHolder(view)
    }

    override fun getItemCount() = devices.size

    override fun getItemId(position: Int) = devices.get(position).address.toLong()

    override fun onBindViewHolder(holder: DeviceListAdapter.DeviceViewHolder, position: Int) {
        holder.itemView.findViewById<Button>(R.id.device).text = devices[position].name
        holder.itemView.findViewById<Button>(R.id.device).setOnClickListener { subject.call(devices[position]) }
    }
}
