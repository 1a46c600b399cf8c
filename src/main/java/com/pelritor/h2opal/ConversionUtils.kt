package com.pelritor.h2opal

import org.joda.time.LocalDate
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.security.MessageDigest

object ConversionUtils {

    private const val ouncesPerLiter = 33.814f

    fun toUnsigned(value: Byte): Int = value.toUnsigned()

    fun unsignedByte(value: Byte): Int = value.toUnsigned()

    // little-endian: low byte first
    fun toUnsignedWord(low: Byte, high: Byte): Int = low.toUnsignedWord(high)

    fun unsignedShort(low: Byte, high: Byte): Int = low.toUnsignedWord(high)

    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02X", it) }

    fun toHex(bytes: ByteArray): String = toHexString(bytes)

    fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun <T> takeFirstOperator(): Observable.Transformer<T, T> = Observable.Transformer { it.take(1) }

    fun <T> applySchedulers(): Observable.Transformer<T, T> =
            Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun <T> defaultTransformer(): Observable.Transformer<T, T> = applySchedulers()

    fun litersToFluidOunces(liters: Float): Float = liters * ouncesPerLiter

    fun fluidOuncesToLiters(ounces: Float): Float = ounces / ouncesPerLiter

    fun todayNoonMillis(): Long = LocalDate.now().toDateTimeAtStartOfDay().plusHours(12).millis

    fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { String.format("%02x", it) }

    // Copies an OAD image to target and reads its TI header: version at bytes 4-5, length in 32-bit words at 6-7; bit 0 of the version marks image B
    fun extractFirmware(image: InputStream, target: File): DeviceInfo {
        val bytes = image.use { it.readBytes() }
        target.writeBytes(bytes)
        val version = toUnsignedWord(bytes[4], bytes[5])
        return DeviceInfo(target.path, toUnsignedWord(bytes[6], bytes[7]), version and 1, version)
    }
}
