/*
 * Runnable that sets the shared flag to true, fades every listed view to transparent and fades the
 * water slider text in. Animations use ViewPropertyAnimator's default duration and start on the
 * next frame.
 */
package com.pelritor.h2opal.ui.home

import android.view.View
import android.widget.TextView
import com.pelritor.h2opal.AppResourceIds
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

internal class OverviewFadeRunnable(private val flag: AtomicReference<Boolean?>, private val views: ArrayList<View>, private val root: View) : Runnable {

    override fun run() {
        // The flag is set before any animation starts, so other holders of the reference see the
        // fade as already begun.
        flag.set(true)
        for (view in views) {
            view.animate()
                    .alpha(0.0f)
        }

        root.findViewById<TextView>(AppResourceIds.Id.overview_water_slider_text).animate()
                .alpha(1.0f)
    }
}
