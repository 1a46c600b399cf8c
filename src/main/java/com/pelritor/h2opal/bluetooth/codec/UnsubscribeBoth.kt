package com.pelritor.h2opal.bluetooth.codec

import h.c.a_2
import h.m

class UnsubscribeBoth(
    private val first: m,
    private val second: m
) : a_2 {
    override fun call() {
        first.unsubscribe()
        second.unsubscribe()
    }
}
