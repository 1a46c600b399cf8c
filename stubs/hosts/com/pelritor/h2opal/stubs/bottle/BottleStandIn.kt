// Stands in for the H2OPal bottle (BLE peripheral) behind Robolectric's Bluetooth shadows, so RxAndroidBle runs for real.
package com.pelritor.h2opal.stubs.bottle

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Looper
import com.pelritor.h2opal.bluetooth.*
import com.pelritor.h2opal.bluetooth.codec.*
import com.pelritor.h2opal.bluetooth.sync.AppFirmware
import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.bluetooth.sync.BootloaderUuids
import com.pelritor.h2opal.toBytePair
import com.pelritor.h2opal.toUnsignedWord
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import rx.Observable
import rx.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * A bottle with the state a run gives it. [install] puts it behind the default adapter at [address];
 * [advertise] makes a running scan see it. Every read, write answer and notification is computed from the state.
 */
class BottleStandIn(val address: String = "C0:FF:EE:00:00:%02X".format(++count)) {
    var serialNumber = "H2O-0001"
    var firmwareRevision = PalUuids.deviceName
    var hardwareRevision = "HW-1"
    var battery = 80
    var sensor = 1500 // raw weight-sensor reading
    var capacity = 750
    var emptyAdc = 1000
    var fullAdc = 2000
    var imageVersion = 29 // OAD image version; odd = image B running (TI OAD)
    var settings: ByteArray = encodeSettings(H2OPalSettings())
    val history = CopyOnWriteArrayList<Pair<DateTime, Int>?>() // (time, ml in the bottle), oldest first; null: an erased slot
    val connections = CopyOnWriteArrayList<BluetoothGatt>()

    private var clockOffset = 0L
    private var pointer = 0
    private var image = ByteArray(0)
    private val measuredAt = DateTime.now(DateTimeZone.UTC).withMillisOfSecond(0) // its last reading, while no drink is stored

    private val fw3 get() = firmwareRevision.contains(PalUuids.deviceName)
    private val old = AppFirmware(firmwareRevision)

    fun install() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor { gatt -> open(gatt) }
    }

    fun advertise() {
        val service = when {
            fw3 -> PalUuids.serviceUuid
            firmwareRevision == BootloaderUuids.deviceName() -> BootloaderUuids.serviceUuid()
            else -> AppUuids.serviceUuid()
        }
        val msb = service.mostSignificantBits
        val lsb = service.leastSignificantBits
        val uuid = ByteArray(16) { (if (it < 8) lsb shr (8 * it) else msb shr (8 * (it - 8))).toByte() }
        val record = ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, 17, 7) + uuid)
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // Signal strength is fixed at -50 dBm and every scan gets the same record, while a real
        // radio reports a strength that varies from scan to scan.
        val result = ScanResult(device, record, -50, System.nanoTime())
        scanner.addScanResult(result) // seen by scans started later
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    private fun level() = (sensor - emptyAdc) * capacity / (fullAdc - emptyAdc)

    private fun rawOf(ml: Int) = emptyAdc + ml * (fullAdc - emptyAdc) / capacity

    private fun now() = DateTime.now(DateTimeZone.UTC).plus(clockOffset)

    private fun open(gatt: BluetoothGatt) {
        connections.add(gatt)
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        fun service(uuid: UUID, vararg chars: UUID) = BluetoothGattService(uuid, 0).apply {
            chars.forEach { c ->
                val ch = BluetoothGattCharacteristic(c, 0x1A, 0x11)
                ch.value = ByteArray(0)
                ch.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11))
                addCharacteristic(ch)
                shadow.allowCharacteristicNotification(ch)
            }
            shadow.addDiscoverableService(this)
        }
        service(UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB"), serialNumberUuid, firmwareRevisionUuid, hardwareRevisionUuid)
        service(UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB"), batteryLevelUuid)
        service(BootloaderUuids.serviceUuid(), dataUuid, commandUuid)
        if (fw3) service(PalUuids.serviceUuid, PalUuids.calibrationUuid, PalUuids.historyUuid, PalUuids.massUuid, firmwareVersionUuid,
                PalUuids.controlUuid, PalUuids.settingsUuid, PalUuids.timeUuid)
        else service(AppUuids.serviceUuid(), old.dataUuid(), old.commandUuid(), old.timestampUuid(), old.historyDataUuid(), old.sensorUuid())
        val app = shadow.gattCallback
        shadow.gattCallback = Link(app, gatt)
        // a Bluetooth LE link takes some hundred milliseconds to come up
        Observable.timer(400, TimeUnit.MILLISECONDS).subscribe { shadow.gattCallback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED) }
    }

    private inner class Link(val app: BluetoothGattCallback, val gatt: BluetoothGatt) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
        override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            ch.value = read(ch.uuid)
            @Suppress("DEPRECATION") app.onCharacteristicRead(g, ch, status)
        }
        override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            app.onCharacteristicWrite(g, ch, status)
            write(ch.uuid, ch.value)?.let { (uuid, bytes) ->
                radio.schedule({
                    val target = g.services.mapNotNull { it.getCharacteristic(uuid) }.first()
                    target.value = bytes
                    @Suppress("DEPRECATION") app.onCharacteristicChanged(g, target)
                }, 50, TimeUnit.MILLISECONDS)
            }
            if (rebooting) {
                rebooting = false
                Observable.timer(20, TimeUnit.MILLISECONDS).subscribe { app.onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED) }
            }
        }
    }

    private var rebooting = false
    private val radio = Schedulers.computation().createWorker() // answers come in a later connection event, in order

    private fun word(v: Int) = v.toBytePair().let { byteArrayOf(it.firstByte, it.secondByte) }

    private fun time(t: DateTime) = byteArrayOf(t.secondOfMinute.toByte(), t.minuteOfHour.toByte(), t.hourOfDay.toByte(),
            t.dayOfMonth.toByte(), t.monthOfYear.toByte()) + word(t.year)

    private fun read(uuid: UUID): ByteArray = when (uuid) {
        serialNumberUuid -> serialNumber.toByteArray()
        firmwareRevisionUuid -> firmwareRevision.toByteArray()
        hardwareRevisionUuid -> hardwareRevision.toByteArray()
        batteryLevelUuid -> byteArrayOf(battery.toByte())
        PalUuids.controlUuid -> byteArrayOf(7, -96, -79, 0, 0, 0, 0)
        PalUuids.calibrationUuid -> byteArrayOf(19, 2, 1) + time(now()) + word(emptyAdc) + word(fullAdc) + word(capacity) + ByteArray(4)
        PalUuids.settingsUuid -> settings
        PalUuids.timeUuid -> byteArrayOf(9, 1, 6) + time(now())
        old.dataUuid() -> encodeCalibration(H2OPalCalibrationData(capacity, capacity, emptyAdc, fullAdc))
        old.timestampUuid() -> time(now())
        old.historyDataUuid() -> oldRecord()
        else -> ByteArray(0)
    }

    private fun oldRecord(): ByteArray {
        if (pointer in history.indices && history[pointer] == null) return ByteArray(9)
        val (t, ml) = history.getOrNull(pointer) ?: Pair(measuredAt, level())
        return word(ml) + byteArrayOf(t.hourOfDay.toByte(), t.minuteOfHour.toByte(), t.secondOfMinute.toByte(),
                t.monthOfYear.toByte(), t.dayOfMonth.toByte()) + word(t.year)
    }

    private fun fw3Record(p: Int): ByteArray {
        val (t, ml) = history.getOrNull(history.size - 1 - p) ?: Pair(DateTime(2136, 1, 1, 0, 0, DateTimeZone.UTC), 0)
        return byteArrayOf(14, 2) + word(p) + time(t) + word(rawOf(ml)) + word(ml)
    }

    private fun setTime(t: DateTime) {
        clockOffset = t.millis - DateTime.now(DateTimeZone.UTC).millis
        pointer = 0
    }

    // what the bottle does with a write; returns the notification it sends, if any
    private fun write(uuid: UUID, v: ByteArray): Pair<UUID, ByteArray>? {
        fun at(i: Int) = toUnsignedWord(v[i], v[i + 1])
        when {
            uuid == dataUuid && v.size == 4 -> return Pair(dataUuid, word(imageVersion) + word(image.size / 4) + "BBBB".toByteArray())
            uuid == dataUuid && v.size == 18 -> {
                val block = at(0)
                v.copyInto(image, block * 16, 2)
                if ((block + 1) * 16 >= image.size) imageVersion = toUnsignedWord(image[4], image[5]) and 0xFF
                else return Pair(dataUuid, word(block + 1))
            }
            uuid == commandUuid && v.size == 5 -> image = ByteArray((1..4).fold(0) { n, i -> (n shl 8) or (v[i].toInt() and 0xFF) } * 4)
            uuid == commandUuid -> return Pair(commandUuid, byteArrayOf(imageVersion.toByte()))
            uuid == firmwareVersionUuid -> return Pair(firmwareVersionUuid, byteArrayOf(imageVersion.toByte()))
            uuid == PalUuids.controlUuid && v.contentEquals(emptyRequest()) -> rebooting = true
            uuid == PalUuids.massUuid -> return Pair(PalUuids.massUuid, byteArrayOf(9, -96, 4) + word(sensor) + word(level()) + word(0))
            uuid == PalUuids.calibrationUuid -> { emptyAdc = at(3); fullAdc = at(5); capacity = at(7) }
            uuid == PalUuids.settingsUuid -> settings = v.copyOf()
            uuid == PalUuids.timeUuid -> setTime(DateTime(at(8), v[7].toInt(), v[6].toInt(), v[5].toInt(), v[4].toInt(), v[3].toInt(), DateTimeZone.UTC))
            uuid == PalUuids.historyUuid -> return Pair(PalUuids.historyUuid, fw3Record(at(3)))
            uuid == old.timestampUuid() -> setTime(DateTime(at(5), v[4].toInt(), v[3].toInt(), v[2].toInt(), v[1].toInt(), v[0].toInt(), DateTimeZone.UTC))
            uuid == old.commandUuid() && v[0] == 2.toByte() -> rebooting = true
            uuid == old.dataUuid() && v.size == 8 -> { capacity = at(0); emptyAdc = at(4); fullAdc = at(6) }
            uuid == old.dataUuid() && v[0] == 1.toByte() -> return Pair(old.sensorUuid(), word(level()) + word(sensor))
            uuid == old.dataUuid() && v[0] == 2.toByte() -> {
                pointer = minOf(pointer + 1, history.size - 1)
                return Pair(old.historyDataUuid(), oldRecord())
            }
        }
        return null
    }

    companion object {
        private var count = 0

        /** Subscribes and runs the main looper until [done] holds for what was emitted, or the stream ends; errors are thrown. */
        fun <T> await(observable: Observable<T>, seconds: Long = 40, done: (List<T>) -> Boolean = { it.isNotEmpty() }): List<T> {
            val items = CopyOnWriteArrayList<T>()
            var error: Throwable? = null
            var ended = false
            val s = observable.subscribe({ items.add(it) }, { error = it }, { ended = true })
            val end = System.currentTimeMillis() + seconds * 1000
            while (!done(items) && error == null && !ended && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            s.unsubscribe()
            error?.let { throw it }
            return items
        }
    }
}
