/*
 * Dims the whole view with a translucent overlay and cuts a clear circle around an optional target
 * view to highlight it. The overlay is painted into an off-screen bitmap, which lets the CLEAR
 * paint erase a hole. That bitmap is then copied onto the real canvas.
 */
package com.pelritor.h2opal.ui.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

class ShowcaseView(context: Context, attrs: AttributeSet, defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

  private var overlayBitmap: Bitmap? = null
  private var overlayCanvas: Canvas? = null

  private val bitmapPaint: Paint = Paint()

  private val backgroundPaint: Paint = Paint().apply {
    // ANDing white with 0x7F000000 leaves alpha 0x7F and zero RGB, which is half-transparent
    // black.
    color = Color.WHITE and 0x7F000000.toInt()
  }

  private val clearPaint: Paint = Paint().apply {
    color = ContextCompat.getColor(context, android.R.color.transparent)
    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
  }

  private var targetView: View? = null

  constructor(context: Context, attributeSet: AttributeSet)
      : this(context, attributeSet, 0)

  override fun onDraw(canvas: Canvas) {
    // The bitmap is created on the first draw, when it is null, and recreated only when the view
    // size changes.
    if (overlayBitmap?.width != width || overlayBitmap?.height != height) {
      overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      overlayCanvas = Canvas(overlayBitmap!!)
    }
    // The off-screen bitmap is wiped first, because holes from earlier draws would otherwise
    // remain.
    overlayCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

    overlayCanvas?.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), backgroundPaint)

    targetView?.let {
      // The radius is 110% of half the target's width, truncated to an Int. For example, a 100 px
      // target gives 55.
      val cr = ((it.width / 2) * 1.1f).toInt() //add 10%
      // The centre comes from the target's x and y, which are in its parent's coordinates.
      overlayCanvas?.drawCircle(it.x + it.width / 2, it.y + it.height / 2, cr.toFloat(), clearPaint)
    }

    //draw everything to "core" canvas
    canvas.drawBitmap(overlayBitmap!!, 0f, 0f, bitmapPaint)
  }

  fun setTargetView(view: View?) {
    targetView = view
    invalidate()
  }

}
