package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.stubs.bottle.BottleStandIn
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import rx.Observable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Extracts the image B asset into a new temp file on each call, so each test gets its own copy.
 */
private fun imageB() = ConversionUtils.extractFirmware(RuntimeEnvironment.getApplication().assets.open("H2OPal_FW31_ImgB.bin"),
        File.createTempFile("image", ".bin"))

class BottleUpgradeTest : BottleJob() {
    @Test
    fun imageBIsWrittenWithProgress() {
        val events = await(binder.upgradeFirmware(bottle.address, imageB()), 60) { it.any { e -> e is FirmwareUpgradeFinished } }
        assertTrue(events[0] is FirmwareUpgradeStarted && FirmwareUpgradeProgressUpdated(50) in events)
        // Polls every 10 ms until the bottle reports version 31, instead of assuming the version
        // is set when the finished event arrives.
        await(Observable.interval(10, TimeUnit.MILLISECONDS).takeFirst { bottle.imageVersion == 31 }, 5)
        assertEquals(31, bottle.imageVersion)
    }
}

// Each bottle job in its own class: surefire gives each class a fresh JVM.
class BottleLowBatteryTest : BottleJob() {
    @Test
    fun aBottleLowOnBatteryIsNotUpgraded() {
        val low = BottleStandIn().apply { battery = 15; install() }
        assertTrue(await(binder.upgradeFirmware(low.address, imageB())) { it.any { e -> e is LowBatteryError } }.any { it is LowBatteryError })
    }
}
