/*
 * Draws a weekly bar chart of water intake, one column per day with its name below and a flag
 * above once the goal is met. setDaysOfWeek must run first, because it fixes the day order and
 * sizes the per-day lists that draw indexes in step. setHistoryIndicator then stores each day's
 * amount in map under the upper-cased day name, and clearMap wipes the amounts. Each draw
 * recomputes every rectangle from the current view size and that map.
 */
package com.pelritor.h2opal.ui.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import com.pelritor.h2opal.R

class IntakeHistoryView(context: Context, attrs: AttributeSet, defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

  val rectOuterWhitePaint = Paint()
  val rectInnerWhitePaint = Paint()
  val textPaint = Paint()
  val bitmapPaint = Paint()

  /**
   * These rectangles are reused across draws, so drawing allocates no new objects.
   */
  val rectangles = ArrayList<RectF>()
  /**
   * Each inner bar shows progress toward the goal inside its day's outer bar.
   */
  val goalRectangle = ArrayList<RectF>()
  /**
   * Records whether a day's flag is shown; it is set only for days that have an entry in map.
   */
  val drawFlag = ArrayList<Boolean>()
  val bounds = Rect()

  val flagBitmap: Bitmap

  val yRadius: Float
  val xRadius: Float

  /**
   * Holds intake amounts keyed by upper-cased day name, which matches the labels draw looks up.
   */
  val map = HashMap<String, Float>()

  val daysOfWeekNames: List<String>

  /**
   * Maps day numbers starting at 1 to names, because setHistoryIndicator receives 1-based days.
   */
  val mapOfDayOfWeekIndexAndName = SparseArray<String>()

  var daysOfWeek: ArrayList<String> = ArrayList()

  var dailyRequiredIntake = 0f

  constructor(context: Context, attributeSet: AttributeSet)
      : this(context, attributeSet, 0)

  init {
    flagBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_flag_white_18dp)!!

    xRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
    yRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)

    daysOfWeekNames = context.resources.getStringArray(R.array.days_of_week).asList()

    //setup paints
    rectOuterWhitePaint.color = ContextCompat.getColor(context, R.color.indicator_white_outer)
    rectOuterWhitePaint.style = Paint.Style.FILL
    rectOuterWhitePaint.isAntiAlias = true
    rectOuterWhitePaint.strokeCap = Paint.Cap.ROUND
    rectInnerWhitePaint.color = ContextCompat.getColor(context, R.color.white)
    rectInnerWhitePaint.style = Paint.Style.FILL
    rectInnerWhitePaint.isAntiAlias = true
    rectInnerWhitePaint.strokeCap = Paint.Cap.ROUND

    textPaint.color = ContextCompat.getColor(context, R.color.white)
    textPaint.isAntiAlias = true
    textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
        resources.displayMetrics)

    daysOfWeekNames.forEachIndexed { index, dayOfWeekName -> mapOfDayOfWeekIndexAndName.put(index + 1, dayOfWeekName) }
  }


  /**
   * Draws nothing until setDaysOfWeek has filled daysOfWeek.
   */
  override fun draw(canvas: Canvas) {
    super.draw(canvas)
    if (daysOfWeek.size >= 1) {
      // Each day gets a slot of 2w pixels, and its bar is w wide, centred in that slot by the w/2
      // start offset. For example, width 700 over 7 days gives w = 50, with bars at 25–75, 125–175
      // and so on.
      val w = width / daysOfWeek.size / 2
      var x = w.toFloat() / 2

      rectangles.forEachIndexed { i, rect ->
        val day = daysOfWeek[i]
        val dayUpperCase = day.uppercase()
        textPaint.getTextBounds(dayUpperCase, 0, dayUpperCase.length, bounds)
        rect.left = x
        rect.right = x + w
        // The top leaves room for the flag bitmap, and the bottom leaves two label heights for the
        // day name.
        rect.top = flagBitmap.height.toFloat() + w / 2
        rect.bottom = height.toFloat() - bounds.height() * 2

        if (map.containsKey(dayUpperCase)) {
          //if intake is at least the required amount for the day
          val intake = map[dayUpperCase]!!
          // The flag appears when intake reaches or passes the goal.
          if (intake >= dailyRequiredIntake) {
            drawFlag[i] = true
          } else {
            drawFlag[i] = false
          }

          val rectGoal = goalRectangle[i]

          // The inner bar is half as wide as the outer one and is inset by w/4, which centres it.
          rectGoal.left = rect.left + w / 4
          rectGoal.right = rectGoal.left + rect.width() / 2

          // At or under the goal, the inner bar fills from the bottom in proportion to intake. For
          // example, intake 1000 against a goal of 2000 on a 200 px bar gives a fill 100 px tall.
          if (intake <= dailyRequiredIntake) {
            rectGoal.bottom = rect.bottom
            val ratio = intake * rect.height() / dailyRequiredIntake
            rectGoal.top = rectGoal.bottom - ratio
          } else {
            // Over the goal, the inner bar spans the full height and the outer bar shrinks to
            // goal/intake of it. For example, intake 4000 against a goal of 2000 on 200 px leaves
            // an outer bar 100 px tall.
            rectGoal.top = flagBitmap.height.toFloat() + w / 2
            rectGoal.bottom = height.toFloat() - bounds.height() * 2
            rect.bottom = rectGoal.bottom
            val doublePart = dailyRequiredIntake * rectGoal.height()
            val ratio = doublePart / intake
            rect.top = rect.bottom - ratio
          }
          canvas.drawRoundRect(rectGoal, xRadius, yRadius, rectInnerWhitePaint)
        }

        canvas.drawRoundRect(rect, xRadius, yRadius, rectOuterWhitePaint)

        // The label baseline sits two text heights under the bar, and rect.bottom holds the same
        // value in both branches.
        canvas.drawText(dayUpperCase, x, rect.bottom + bounds.height() * 2, textPaint)

        if (drawFlag[i]) {
          canvas.drawBitmap(flagBitmap, x + w / 3, 0f, bitmapPaint)
        }
        // This moves to the next day's slot.
        x += w.toFloat() * 2
      }
    }
  }

  /**
   * Rotates the name list so the week starts at the firstDayOfWeek index, which must lie within
   * 0..size. For example, 7 names with index 2 give the order 2,3,4,5,6,0,1.
   */
  fun setDaysOfWeek(firstDayOfWeek: Int) {
    val listOne = daysOfWeekNames.subList(0, firstDayOfWeek)
    val listTwo = daysOfWeekNames.subList(firstDayOfWeek, daysOfWeekNames.size)
    val daysOfWeekList = ArrayList<String>()
    daysOfWeekList.addAll(listTwo)
    daysOfWeekList.addAll(listOne)
    daysOfWeek = daysOfWeekList
    rectangles.clear()
    drawFlag.clear()
    // This adds one rectangle, one flag and one goal rectangle per day, so that draw can index all
    // three by the day position.
    for (i in 1..daysOfWeek.size) {
      rectangles.add(RectF())
      drawFlag.add(false)
      goalRectangle.add(RectF())
    }
    invalidate()
  }

  /**
   * Flags are reset to false because draw sets a flag only for days still present in map.
   */
  fun clearMap() {
    map.clear()
    drawFlag.fill(false)
    invalidate()
  }

  /**
   * The day number is looked up 1-based in mapOfDayOfWeekIndexAndName, and the amount is stored
   * under the upper-cased name. The required intake is shared by all days.
   */
  fun setHistoryIndicator(dayOfWeekDrinkAmountPair: Pair<Int, Float>, requiredIntake: Float) {
    dailyRequiredIntake = requiredIntake
    val dayOfWeekName = mapOfDayOfWeekIndexAndName[dayOfWeekDrinkAmountPair.first]
    val dayOfWeekNameUpperCase = dayOfWeekName.uppercase()
    map[dayOfWeekNameUpperCase] = dayOfWeekDrinkAmountPair.second
    invalidate()
  }

}
