package com.pelritor.h2opal.bluetooth

import k.a.a
import rx.functions.Action1

internal object LogErrorAction : Action1<Throwable> {
  override fun call(p1: Throwable?) {
    a.a(p1)
  }
}
