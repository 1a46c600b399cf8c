package com.pelritor.h2opal.ui.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ConversionUtils.dpToPx

class DividerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

  private val dividerPaint: Paint = Paint()

  private val dividerHeight: Int

  init {
    dividerPaint.apply {
      color = ContextCompat.getColor(context, R.color.entry_divider)
    }

    // 2dp becomes whole pixels, rounded down: at density 3 this is 6px.
    dividerHeight = dpToPx(context, 2.0f).toInt()
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
    // leave room at the bottom for divider
    if (parent.getChildAdapterPosition(view) < parent.adapter.itemCount - 1) {
      // Every item except the last reserves dividerHeight below itself.
      outRect.set(0, 0, 0, dividerHeight)
    } else {
      outRect.set(0, 0, 0, 0)
    }
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight

    // The range stops at childCount - 2, so the last attached child gets no divider.
    for (i in 0..parent.childCount - 1 - 1) {
      val child = parent.getChildAt(i)

      // A child at adapter position 0 draws no divider, though it still reserves the space.
      if (parent.getChildAdapterPosition(child) != 0) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        // The divider starts below the child's bottom margin, inside the reserved offset.
        val top = child.bottom + params.bottomMargin
        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerHeight).toFloat(), dividerPaint)
      }
    }
  }

}
