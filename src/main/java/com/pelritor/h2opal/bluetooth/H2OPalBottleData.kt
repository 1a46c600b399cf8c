/*
 * Snapshot of a bottle's identity, versions, capacity, mass, battery and pairing; lastSyncDate
 * defaults to null.
 */
package com.pelritor.h2opal.bluetooth

data class H2OPalBottleData(val serialNumber: String, val firmwareVersion: String, val bottleCapacity: Int, val bottleMass: Int, val bottleBattery: Int, val userCalibration: String, val paired: Boolean, val lastSyncDate: Long? = null, val hardwareVersion: String, val currentMassLevel: Int)
