/*
 * Wraps a Context so callers can fetch strings, numbers, styled text, files, locale and assets
 * without touching Android APIs themselves. The two text builders assemble CharSequences through
 * SpannableBuilder, nesting size and color spans, and reject inputs they do not map; the file
 * helpers let IOException through to the caller.
 */
package com.pelritor.h2opal.ui

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.ViewConfiguration
import android.webkit.MimeTypeMap
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.e.SpannableBuilder
import com.pelritor.h2opal.ui.calibration.CalibrationPresenter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale

class ResourceHelper(
    private val context: Context
) {
    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    fun getInteger(resId: Int): Int {
        return context.resources.getInteger(resId)
    }

    fun getStringArray(resId: Int): Array<String> {
        return context.resources.getStringArray(resId)
    }

    fun getTouchSlop(): Int {
        return ViewConfiguration.get(context).scaledTouchSlop
    }

    fun buildTutorialText(position: Int): CharSequence {
        // Only positions 5 and 6 are mapped, reading the tutorial_6 and tutorial_7 strings; any
        // other position throws IllegalArgumentException.
        return when (position) {
            5 -> {
                // Layout: a marker line, a caption at 70% size, another marker, blank lines, the
                // main text, then the same pattern mirrored below.
                SpannableBuilder()
                    .append("\u2193\n")
                    .pushSpan(RelativeSizeSpan(0.7f))
                    .append(context.getString(R.string.tutorial_6_1) + "\n")
                    .popSpan()
                    .append("\u2193\n\n\n")
                    .append(context.getString(R.string.tutorial_6_2) + "\n\n\n\u2191\n")
                    .pushSpan(RelativeSizeSpan(0.7f))
                    .append(context.getString(R.string.tutorial_6_3))
                    .popSpan()
                    .append("\n\u2191")
                    .build()
            }
            6 -> {
                SpannableBuilder()
                    .append("\u2190\n")
                    .pushSpan(RelativeSizeSpan(0.7f))
                    .append(context.getString(R.string.tutorial_7_1) + "\n")
                    .popSpan()
                    .append("\u2190\n\n\n")
                    .append(context.getString(R.string.tutorial_7_2) + "\n\n\n\u2192\n")
                    .pushSpan(RelativeSizeSpan(0.7f))
                    .append(context.getString(R.string.tutorial_7_3))
                    .popSpan()
                    .append("\n\u2192")
                    .build()
            }
            else -> throw IllegalArgumentException("Unknown tutorial position")
        }
    }

    fun getCalibrationTitle(step: Int): CharSequence {
        // Maps the four presenter step constants to step labels one to four; any other value
        // throws IllegalArgumentException.
        val stringId = when (step) {
            CalibrationPresenter.STEP_START -> R.string.step_1_4
            CalibrationPresenter.STEP_MEASURE -> R.string.step_2_4
            CalibrationPresenter.STEP_CONFIRM -> R.string.step_3_4
            CalibrationPresenter.STEP_COMPLETE -> R.string.step_4_4
            else -> throw IllegalArgumentException("Unknown step")
        }

        // The first line is the calibration title in the title color; after the newline the step
        // label gets both a 70% size span and the subtitle color.
        return SpannableBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white_theme_title)))
            .append(context.getString(R.string.tracker_calibration))
            .popSpan()
            .append("\n")
            .pushSpan(RelativeSizeSpan(0.7f))
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white_theme_subtitle)))
            .append(context.getString(stringId))
            .build()
    }

    fun getExternalCacheDir(): File {
        return context.externalCacheDir
    }

    fun getMimeType(url: String): String? {
        // For example, a URL ending in photo.jpg yields jpg and then image/jpeg; an extension
        // MimeTypeMap does not know yields null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return if (extension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } else {
            null
        }
    }

    val locale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }

    @Throws(IOException::class)
    fun copyUriToFile(destinationFile: File, sourceUri: Uri, sizeLimit: Int): Uri {
        // Hands the source, destination and size limit to ConversionUtils.saveDownsampledJpeg and
        // returns its Uri; IOException passes up unchanged.
        return ConversionUtils.saveDownsampledJpeg(context, sourceUri, destinationFile, sizeLimit)
    }

    @Throws(IOException::class)
    fun openAsset(path: String): InputStream {
        // Throws IOException when no asset exists at the path; the caller owns the stream and must
        // close it.
        return context.assets.open(path)
    }
}
