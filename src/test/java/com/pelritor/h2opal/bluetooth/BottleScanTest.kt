package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BottleScanTest : BottleJob() {
    @Test
    fun scanFindsTheBottleAndItsConnectionIsSeen() {
        bottle.advertise()
        assertEquals(bottle.address, await(binder.observeConnectedDevices())[0].address)
        // The states are replayed and subscribed before connecting, so states emitted during the
        // connect are kept for the check.
        val states = binder.observeConnectionState(bottle.address).replay().autoConnect()
        states.subscribe()
        await(binder.connect(bottle.address))
        assertTrue(await(states) { true in it }.contains(true))
    }
}
