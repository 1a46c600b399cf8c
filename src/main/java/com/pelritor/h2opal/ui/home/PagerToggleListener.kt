/*
 * Click listener that flips the horizontal pager between pages 0 and 1. Any page other than 1,
 * including 2 or higher, goes to page 1.
 */
package com.pelritor.h2opal.ui.home

import android.view.View
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.ui.home.view.BetterViewPager

internal class PagerToggleListener(private val root: View) : View.OnClickListener {

    override fun onClick(view: View) {
        root.findViewById<BetterViewPager>(AppResourceIds.Id.horizontal_view_pager).currentItem = if (root.findViewById<BetterViewPager>(AppResourceIds.Id.horizontal_view_pager).currentItem == 1) 0 else 1
    }
}
