package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Test

class BottleCalibrationTest : BottleJob() {
    @Test
    fun readsTheSensorAndWritesCapacityEmptyAndFull() {
        // The first value returned by calibration is the sensor's raw reading.
        assertEquals(bottle.sensor, await(binder.calibrateWeightSensor(bottle.address))[0])
        // Arguments are capacity, then the empty reading, then the full reading.
        await(binder.writeCalibration(bottle.address, 600, 1100, 2100))
        assertEquals(listOf(600, 1100, 2100), listOf(bottle.capacity, bottle.emptyAdc, bottle.fullAdc))
    }
}
