/*
 * One-shot global layout listener that runs once the root has been measured. It places the "today"
 * label and its arrow against the current daily intake text and sizes the intake indicator as a
 * square scaled to the root width. It must be added to the root's ViewTreeObserver before layout,
 * since view widths read zero until measured.
 */
package com.pelritor.h2opal.ui.home

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.ui.home.view.IntakeView

class IntakeLayoutListener internal constructor(private val root: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Only the first layout pass is needed
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val intakeWidth = root.findViewById<TextView>(AppResourceIds.Id.overview_current_daily_intake).width / 2
        val intakePadding = root.findViewById<TextView>(AppResourceIds.Id.overview_current_daily_intake).left
        // The label's right edge lands on the intake text's center: translation = left + width/2 −
        // label width. For example, left 100, text width 200 and label 80 give 120, so a label
        // laid out at x 0 spans 120 to 200.
        root.findViewById<TextView>(AppResourceIds.Id.overview_text_today).setTranslationX((intakePadding + intakeWidth - root.findViewById<TextView>(AppResourceIds.Id.overview_text_today).width).toFloat())
        // The arrow shift is the label translation plus the label width plus an integer third of
        // it. For example, 120 + 80 + 26 = 226.
        root.findViewById<ImageView>(AppResourceIds.Id.overview_arrow_down).setTranslationX(root.findViewById<TextView>(AppResourceIds.Id.overview_text_today).translationX + root.findViewById<TextView>(AppResourceIds.Id.overview_text_today).width + root.findViewById<TextView>(AppResourceIds.Id.overview_text_today).width / 3)
        // The side is base + ¾ base, which is root width × 1.75 / 2.7. For example, a root of 1080
        // gives base 400, extension 300 and a side of 700 pixels.
        val base = root.width / 2.7f
        val extendedWidth = 3 * base / 4
        val intakeIndicatorParams = root.findViewById<IntakeView>(AppResourceIds.Id.overview_daily_intake_indicator).layoutParams
        intakeIndicatorParams.width = (base + extendedWidth).toInt()
        intakeIndicatorParams.height = (base + extendedWidth).toInt()
        // Reassigning layoutParams requests a new layout so the new size takes effect.
        root.findViewById<IntakeView>(AppResourceIds.Id.overview_daily_intake_indicator).layoutParams = intakeIndicatorParams
    }
}
