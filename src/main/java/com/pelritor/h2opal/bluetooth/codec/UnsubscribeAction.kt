package com.pelritor.h2opal.bluetooth.codec

import h.c.a_2
import h.m

class UnsubscribeAction(private val subscription: m) : a_2 {
    override fun call() {
        subscription.unsubscribe()
    }
}
