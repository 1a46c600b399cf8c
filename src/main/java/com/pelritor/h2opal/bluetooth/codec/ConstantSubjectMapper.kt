/*
 * Maps any byte array to the one PublishSubject given at construction, ignoring the bytes'
 * content.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Func1
import rx.subjects.PublishSubject

class ConstantSubjectMapper(private val subject: PublishSubject<Int>) : Func1<ByteArray, PublishSubject<Int>> {
    override fun call(bytes: ByteArray): PublishSubject<Int> {
        return subject
    }
}
