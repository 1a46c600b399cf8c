package com.pelritor.h2opal.bluetooth

import rx.functions.Action1

internal object LogError : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        k.a.a_2.a(throwable)
    }
}
