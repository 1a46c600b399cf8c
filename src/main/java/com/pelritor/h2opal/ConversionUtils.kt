/*
 * Stateless helpers shared across the app: hex and byte conversions, RxJava transformers, volume
 * and body-measure unit conversions, day keys, hashing, firmware image extraction, image
 * downsampling, and small view and system-service accessors. The object holds only constants, so
 * the functions do not depend on each other's call order. The unit parsers and formatters are
 * paired so that a picker option string can be parsed back to a metric value and then matched
 * against the stored user.
 */
package com.pelritor.h2opal

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import org.joda.time.LocalDate
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

object ConversionUtils {

    private const val ouncesPerLiter = 33.814f

    fun unsignedByte(value: Byte): Int = value.toUnsigned()

    // little-endian: low byte first
    fun toUnsignedWord(low: Byte, high: Byte): Int = low.toUnsignedWord(high)

    /**
     * Writes two uppercase digits per byte with no separator; a negative byte formats as its
     * unsigned value, so {0x0A, -1} gives "0AFF".
     */
    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02X", it) }

    /**
     * Reads each pair of characters as a base-16 value, so "0AFF" gives [10, -1]. Because length /
     * 2 rounds down, an odd trailing character is dropped. A non-hex pair throws
     * NumberFormatException.
     */
    fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /**
     * The resulting stream completes after its first item, which ends any upstream connection or
     * scan.
     */
    fun <T> takeFirstOperator(): Observable.Transformer<T, T> = Observable.Transformer { it.take(1) }

    /**
     * Subscription work runs on the IO pool and results are delivered on the Android main thread.
     */
    fun <T> applySchedulers(): Observable.Transformer<T, T> =
            Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    /**
     * For example, 0.5 l × 33.814 gives 16.907 oz.
     */
    fun litersToFluidOunces(liters: Float): Float = liters * ouncesPerLiter

    fun fluidOuncesToLiters(ounces: Float): Float = ounces / ouncesPerLiter

    /**
     * Uses noon of today's local date in the default time zone rather than midnight; noonMillisOf
     * computes the same key for any instant.
     */
    fun todayNoonMillis(): Long = LocalDate.now().toDateTimeAtStartOfDay().plusHours(12).millis

    /**
     * Lowercase hex, unlike toHexString.
     */
    fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { String.format("%02x", it) }

    // Copies an OAD image to target and reads its TI header: version at bytes 4-5, length in 32-bit words at 6-7; bit 0 of the version marks image B
    fun extractFirmware(image: InputStream, target: File): FirmwareInfo {
        // The whole image is held in memory and the input stream is closed. The header reads below
        // throw ArrayIndexOutOfBoundsException if the image is shorter than 8 bytes.
        val bytes = image.use { it.readBytes() }
        target.writeBytes(bytes)
        // Example: bytes[4] = 0x03 and bytes[5] = 0x00 give version 3; version and 1 is 1, so
        // imageType marks image B.
        val version = toUnsignedWord(bytes[4], bytes[5])
        return FirmwareInfo(target.path, toUnsignedWord(bytes[6], bytes[7]), version and 1, version)
    }

    // ui members
    private const val kgPerPound = 0.45359237f
    private const val cmPerInch = 2.54f

    /**
     * Returns every run of digits in order, so "5' 11\"" gives [5, 11]. The callers' first()
     * throws NoSuchElementException when the text holds no digit.
     */
    private fun leadingNumbers(text: String): List<Int> = Regex("\\d+").findAll(text).map { it.value.toInt() }.toList()

    fun parseKilograms(text: String): Int = leadingNumbers(text).first()

    /**
     * Example: "150 lbs" × 0.45359237 = 68.04, which rounds to 68 kg.
     */
    fun parsePoundsToKg(text: String): Int = Math.round(leadingNumbers(text).first() * kgPerPound)

    fun parseCentimeters(text: String): Int = leadingNumbers(text).first()

    /**
     * Example: "5' 11\"" is 71 in, and 71 × 2.54 = 180.34, which rounds to 180 cm. A missing inch
     * part counts as 0.
     */
    fun parseFeetInches(text: String): Int = leadingNumbers(text).let { Math.round((it[0] * 12 + it.getOrElse(1) { 0 }) * cmPerInch) }

    /**
     * Example: 180 cm ÷ 2.54 = 70.87, which rounds to 71 in and formats as 5' 11".
     */
    fun formatFeetInches(cm: Int): String = Math.round(cm / cmPerInch).let { "%d' %d\"".format(it / 12, it % 12) }

    /**
     * Example: 68 kg ÷ 0.45359237 = 149.9, which rounds to "150 lbs".
     */
    fun formatPounds(kg: Int): String = "%d lbs".format(Math.round(kg / kgPerPound))

    fun heightCmOptions(): List<String> = (100..230).map { "$it cm" }

    /**
     * Covers 39 to 91 inches, formatted from 3' 3" through 7' 7".
     */
    fun heightFeetInchesOptions(): List<String> = (39..91).map { "%d' %d\"".format(it / 12, it % 12) }

    fun weightKgOptions(): List<String> = (30..200).map { "$it kg" }

    fun weightLbOptions(): List<String> = (66..440).map { "$it lbs" }

    /**
     * The result is relative to the given now rather than the clock, with one-minute resolution.
     */
    fun relativeTimeString(time: Long, now: Long): String =
            DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString()

    // Decodes the image at most sizeLimit px on its longer side and writes it as JPEG
    @Throws(IOException::class)
    fun saveDownsampledJpeg(context: Context, source: Uri, destination: File, sizeLimit: Int): Uri {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This first pass only fills outWidth and outHeight. The stream is then opened a second
        // time because a consumed stream cannot be rewound.
        openImage(context, source).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Doubles the sample size while halving again still leaves the longer side at or above
        // sizeLimit. Example: 3000 px with a limit of 1000 gives sampleSize 2, which decodes about
        // 1500 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= sizeLimit) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = openImage(context, source).use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IOException("Cannot decode $source")
        // Sampling only reaches a power of two, so this exact scale finishes the job. Continuing
        // the example, 1000 / 1500 gives 0.667, and the image ends at 1000 px.
        val scale = Math.min(1f, sizeLimit.toFloat() / Math.max(decoded.width, decoded.height))
        val bitmap = if (scale < 1f) Bitmap.createScaledBitmap(decoded, Math.round(decoded.width * scale), Math.round(decoded.height * scale), true) else decoded
        // Writes JPEG at quality 90, replacing any existing file at destination.
        FileOutputStream(destination).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(destination)
    }

    /**
     * openInputStream can return null, which is turned into an IOException here.
     */
    private fun openImage(context: Context, source: Uri): InputStream =
            context.contentResolver.openInputStream(source) ?: throw IOException("Cannot open $source")

    fun getInputMethodManager(context: Context): InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    // Runs the listener once, on the next layout pass
    fun doOnGlobalLayout(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        // The wrapper removes itself before calling the listener, so the listener runs once even
        // if it triggers another layout.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener.onGlobalLayout()
            }
        })
    }

    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun getStatusBarHeight(resources: Resources): Int {
        // Looks the platform dimension up by name. An id of 0 means it is absent, and the height
        // is then 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
}
