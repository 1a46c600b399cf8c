package com.pelritor.h2opal.bluetooth

import android.Manifest
import android.content.Intent
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.stubs.bottle.BottleStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// A signed-in user whose bottle (the stand-in) is known to the backend, reached through the app's BackgroundService.
// Each bottle job is a test class of its own: surefire runs every class in a fresh JVM.
@RunWith(RobolectricTestRunner::class)
abstract class BottleJob {
    val backend = BackendStandIn().apply { start() }
    val g = AppGraph(backend)
    val bottle = BottleStandIn()
    /**
     * A getter, not a stored value: each use calls onBind again.
     */
    val binder get() = g.bottleService.onBind(null) as BackgroundService.LocalBinder

    @Before
    fun setUpBottle() {
        // Robolectric reports these permissions as denied until granted, so this must come before
        // any scan, connect or bond.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        bottle.install()
        g.signIn("ann@example.com")
        backend.addDevice(bottle.serialNumber)
    }

    @After
    fun stop() = backend.shutdown()

    fun syncBottle() {
        // The address is stored before the start command, so it is already present when the
        // service handles startAction.
        g.appPreferences.addBottleAddress(bottle.address)
        g.bottleService.onStartCommand(Intent(BackgroundService.startAction), 0, 1)
    }
}
