package com.pelritor.h2opal.ui.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper

/**
 * A view flipper whose height stays fixed at the first height it is given.
 */
class FixedViewFlipper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
  /**
   * -1 means no height yet. Any real first height, even 0, replaces it for good.
   */
  private var fixedHeight = -1

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val height = if (fixedHeight != -1) {
      // Once fixed, the parent's height constraint is ignored, so flipping to a taller or shorter
      // child never resizes this view.
      View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY)
    } else {
      heightMeasureSpec
    }

    super.onMeasure(widthMeasureSpec, height)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    // remember only the first height this view gets
    if (fixedHeight == -1) {
      fixedHeight = h
    }
  }
}
