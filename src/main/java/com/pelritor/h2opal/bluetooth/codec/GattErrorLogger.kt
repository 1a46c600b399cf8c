package com.pelritor.h2opal.bluetooth.codec

import com.polidea.rxandroidble.exceptions.BleGattException
import h.c.b_2
import k.a.a_2

object GattErrorLogger : b_2<Throwable> {
    override fun call(error: Throwable) {
        if (error is BleGattException && error.status == 19) {
            // Status 19 is not logged
        } else {
            a_2.a(error)
        }
    }
}
