/*
 * A vertical pager whose swiping can be turned off and whose page events reach any number of
 * listeners. The init block registers one internal listener with the base class. That listener
 * relays each event to the list that addOnPageChangeListener appends to, so a listener added twice
 * is called twice.
 */
package fr.castorflex.android.verticalviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class BetterVerticalViewPager @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null)
    : VerticalViewPager(context, attributeSet) {

    private var pagingEnabled: Boolean = true
    private val pageChangeListeners = mutableListOf<ViewPager.OnPageChangeListener>()

    init {
        // the library takes a single listener: dispatch it to all the added ones
        setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Walking a copy lets a listener add another during dispatch without a
                // ConcurrentModificationException; the new one hears only later events.
                pageChangeListeners.toList().forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
            }

            override fun onPageSelected(position: Int) {
                pageChangeListeners.toList().forEach { it.onPageSelected(position) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListeners.toList().forEach { it.onPageScrollStateChanged(state) }
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With paging off, touches are neither consumed nor intercepted, so child views still
        // receive them but no swipe starts.
        return pagingEnabled && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(event)
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListeners.add(listener)
    }
}
