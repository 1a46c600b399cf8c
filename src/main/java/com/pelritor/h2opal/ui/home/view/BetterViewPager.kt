/*
 * A ViewPager whose swipe paging can be switched off at runtime through setPagingEnabled.
 */
package com.pelritor.h2opal.ui.home.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class BetterViewPager @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null)
  : ViewPager(context, attributeSet) {

  private var pagingEnabled: Boolean = true

  /**
   * While disabled, the pager neither intercepts nor consumes touches, so it cannot swipe, but its
   * children still receive their events.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return pagingEnabled && super.onTouchEvent(event)
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    return pagingEnabled && super.onInterceptTouchEvent(event)
  }

  fun setPagingEnabled(pagingEnabled: Boolean) {
    this.pagingEnabled = pagingEnabled
  }

}
