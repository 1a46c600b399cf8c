/*
 * Logs through the platform log or Timber and, for messages but not throwables, also appends a
 * timestamped, encrypted line to a file. writeLine stamps the message and hands it to Encryption
 * to process asynchronously. When that succeeds, FileAppender appends the processed text to the
 * file as one line.
 */
package com.pelritor.h2opal.b

import android.util.Log
import se.simbio.encryption.Encryption
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(override val file: File,
                 private val encryption: Encryption) : LogSink {
    /**
     * Throwables go only to Timber and are never written to the file.
     */
    override fun logThrowable(tag: String, throwable: Throwable) {
        Timber.e(throwable, tag)
    }

    override fun logMessage(tag: String, message: String) {
        Log.println(Log.DEBUG, tag, message)
        writeLine(file, message)
    }

    override fun log(level: Int, tag: String, message: String) {
        Timber.tag(tag).log(level, message)
        writeLine(file, message)
    }

    private fun writeLine(file: File, message: String) {
        val now = System.currentTimeMillis()
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads, since the class is not thread-safe.
        val format = SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault())
        // Entries read as the time, then day/month/year, a space, the message and a final period.
        val entry = String.format(Locale.getDefault(), "%s %s.", format.format(Date(now)), message)
        encryption.encryptAsync(entry, FileAppender(file))
    }

    /**
     * Appends each processed entry as a single line to the log file.
     */
    class FileAppender(private val file: File) : Encryption.Callback {
        override fun onSuccess(entry: String?) {

            var writer: OutputStreamWriter? = null
            try {
                // The second argument opens the file in append mode, so earlier entries are kept.
                writer = OutputStreamWriter(FileOutputStream(file, true))
                // Newlines are removed from the processed text so that each entry takes exactly
                // one line of the file.
                val line = entry?.replace("\n", "")
                writer.write(line)
                writer.write("\n")
                writer.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    writer?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        }

        override fun onError(e: Exception?) {

        }
    }
}
