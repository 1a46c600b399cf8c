/*
 * This view draws a translucent rectangle from a movable top edge down to the bottom, which shows
 * the water in the bottle. Setting waterLevel moves that edge and requests a redraw. onDraw
 * stretches the rectangle across the full canvas width and down to the canvas bottom.
 */
package com.pelritor.h2opal.ui.tracker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.pelritor.h2opal.R

class WaterIndicatorView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet,
                                                   defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	val rect = Rect()
	val paint = Paint()

	/**
	 * There is no backing field; the value is read from and written to rect.top. A value of 0
	 * fills the whole view, and a value equal to the height draws nothing.
	 */
	var waterLevel: Int
		set(level) {
			rect.top = level
			invalidate()
		}
		get() = rect.top

	override fun onFinishInflate() {
		super.onFinishInflate()
		paint.color = ContextCompat.getColor(context, R.color.white_66)
		rect.top = 0
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		rect.bottom = canvas.height
		rect.left = 0
		rect.right = canvas.width
		canvas.drawRect(rect, paint)
	}
}
