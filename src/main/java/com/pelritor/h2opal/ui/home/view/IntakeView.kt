/*
 * Renders a circular intake gauge as arcs drawn over the TextView's own text. Two background rings
 * always span the full sweep. Two stroke arcs then show the amount so far and a second amount,
 * each hidden while its sweep angle holds the sentinel -1. The update methods turn drink and
 * required amounts into sweep angles and trigger a redraw.
 */
package com.pelritor.h2opal.ui.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.pelritor.h2opal.R

class IntakeView(context: Context, attrs: AttributeSet, defStyleAttr: Int
) : TextView(context, attrs, defStyleAttr) {

  /**
   * Angles are in degrees and run clockwise from 3 o'clock, so the gauge spans 140° to 405° (that
   * is, 45°) and leaves a 95° gap at the bottom.
   */
  val FULL_ANGLE = 265f
  val STARTING_ANGLE = 140f
  val arcInnerWhitePaint = Paint()
  val arcOuterWhitePaint = Paint()
  val arcRemainingAmountPaint = Paint()
  val arcCurrentAmountPaint = Paint()
  val innerRect = RectF()
  val outerRect = RectF()
  val remainingRect = RectF()
  val currentRect = RectF()
  val innerPath = Path()
  val outerPath = Path()
  val remainingPath = Path()
  val currentPath = Path()

  /**
   * A value of -1 means the arc is skipped in onDraw.
   */
  var remainingAmountSweepAngle = -1f
  var currentAmountSweepAngle = -1f
  var remainingStartingAngle: Float = -1f

  constructor(context: Context, attributeSet: AttributeSet)
      : this(context, attributeSet, 0)

  init {
    //setup paints
    arcOuterWhitePaint.color = ContextCompat.getColor(context, R.color.indicator_white_outer)
    arcOuterWhitePaint.style = Paint.Style.STROKE
    arcOuterWhitePaint.isAntiAlias = true
    arcOuterWhitePaint.strokeCap = Paint.Cap.ROUND
    // Stroke widths are cut to whole pixels by the Int conversion.
    arcOuterWhitePaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f,
        resources.displayMetrics).toInt().toFloat()

    arcInnerWhitePaint.color = ContextCompat.getColor(context, R.color.indicator_white_inner)
    arcInnerWhitePaint.style = Paint.Style.STROKE
    arcInnerWhitePaint.isAntiAlias = true
    arcInnerWhitePaint.strokeCap = Paint.Cap.ROUND
    arcInnerWhitePaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f,
        resources.displayMetrics).toInt().toFloat()

    arcRemainingAmountPaint.color = ContextCompat.getColor(context, R.color.indicator_remaining_white)
    arcRemainingAmountPaint.style = Paint.Style.STROKE
    arcRemainingAmountPaint.isAntiAlias = true
    arcRemainingAmountPaint.strokeCap = Paint.Cap.ROUND
    val indicatorDrawSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
        resources.displayMetrics).toInt()
    arcRemainingAmountPaint.strokeWidth = indicatorDrawSize.toFloat()
    
    arcCurrentAmountPaint.color = ContextCompat.getColor(context, R.color.blue)
    arcCurrentAmountPaint.style = Paint.Style.STROKE
    arcCurrentAmountPaint.isAntiAlias = true
    arcCurrentAmountPaint.strokeCap = Paint.Cap.ROUND
    arcCurrentAmountPaint.strokeWidth = indicatorDrawSize.toFloat()
  }

  /**
   * Paths are reset on each draw, since addArc appends to any arc already present. The drawing
   * order is outer ring, inner ring, remaining arc, then current arc on top.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    remainingPath.reset()
    innerPath.reset()
    outerPath.reset()
    currentPath.reset()

    // Each ring is inset by a fraction of the width, so the indicator arcs (width/11.9) sit
    // between the outer (width/12) and inner (width/11.7) rings. The vertical inset also uses
    // width, so the rings are circular only in a square view.
    val outerRectOffset = width / 12f
    outerRect.left = outerRectOffset
    outerRect.right = width - outerRectOffset
    outerRect.top = outerRectOffset
    outerRect.bottom = height - outerRectOffset

    outerPath.addArc(outerRect, STARTING_ANGLE, FULL_ANGLE)
    canvas.drawPath(outerPath, arcOuterWhitePaint)

    val innerRectOffset = width / 11.7f
    innerRect.left = innerRectOffset
    innerRect.right = width - innerRectOffset
    innerRect.top = innerRectOffset
    innerRect.bottom = height - innerRectOffset

    innerPath.addArc(innerRect, STARTING_ANGLE, FULL_ANGLE)
    canvas.drawPath(innerPath, arcInnerWhitePaint)

    if (remainingAmountSweepAngle != -1f) {
      // The remaining arc begins where the current arc ends, using the start angle from the last
      // updateRemainingAmount call.
      val remainingRectOffset = width / 11.9f
      remainingRect.left = remainingRectOffset
      remainingRect.right = width - remainingRectOffset
      remainingRect.top = remainingRectOffset
      remainingRect.bottom = height - remainingRectOffset

      remainingPath.addArc(remainingRect, remainingStartingAngle, remainingAmountSweepAngle)
      canvas.drawPath(remainingPath, arcRemainingAmountPaint)
    }

    if (currentAmountSweepAngle != -1f) {
      val currentRectOffset = width / 11.9f
      currentRect.left = currentRectOffset
      currentRect.right = width - currentRectOffset
      currentRect.top = currentRectOffset
      currentRect.bottom = height - currentRectOffset

      currentPath.addArc(currentRect, STARTING_ANGLE, currentAmountSweepAngle)
      canvas.drawPath(currentPath, arcCurrentAmountPaint)
    }
  }

  /**
   * The start angle reads currentAmountSweepAngle, so updateCurrentAmount should run first for it
   * to match the drawn current arc.
   */
  fun updateRemainingAmount(currentDrink: Float, dailyRequiredIntake: Float) {
    if (currentDrink < dailyRequiredIntake) {
      remainingAmountSweepAngle = FULL_ANGLE * currentDrink / dailyRequiredIntake
      remainingStartingAngle = STARTING_ANGLE + currentAmountSweepAngle
    } else {
      remainingAmountSweepAngle = FULL_ANGLE
      remainingStartingAngle = STARTING_ANGLE
    }
    invalidate()
  }

  /**
   * The sweep is proportional below the goal and capped at FULL_ANGLE otherwise. For example, 1000
   * of 2000 gives 132.5°, and 2500 of 2000 gives 265°.
   */
  fun updateCurrentAmount(currentDrink: Float, dailyRequiredIntake: Float) {
    if (currentDrink < dailyRequiredIntake) {
      currentAmountSweepAngle = FULL_ANGLE * currentDrink / dailyRequiredIntake
    } else {
      currentAmountSweepAngle = FULL_ANGLE
    }
    invalidate()
  }

}
