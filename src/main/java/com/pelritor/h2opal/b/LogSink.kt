/*
 * Logging contract that extends the RxAndroidBle logger with a target file and with throwable and
 * message logging.
 */
package com.pelritor.h2opal.b

import com.polidea.rxandroidble.internal.RxBleLog
import java.io.File

interface LogSink : RxBleLog.Logger {
    val file: File
    fun logThrowable(tag: String, throwable: Throwable)
    fun logMessage(tag: String, message: String)
}
