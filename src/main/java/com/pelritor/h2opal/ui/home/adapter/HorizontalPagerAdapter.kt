/*
 * Supplies the three pages of the inner horizontal pager: navigation menu at 0, overview at 1 and
 * achievements at 2. Each page is inflated on first request, added to the container, kept in
 * viewCache by position and reported to the presenter. A later request for a cached position
 * returns the same view without adding it again. destroyItem removes the page from both the
 * container and the cache, so the next request inflates a fresh one. getViewForType lets the outer
 * adapter reach a page by type number instead of position.
 */
package com.pelritor.h2opal.ui.home.adapter

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.home.HomePresenter
import com.pelritor.h2opal.ui.home.view.BetterViewPager

class HorizontalPagerAdapter(
        private val horizontalViewPager: BetterViewPager,
        private val presenter: HomePresenter
) : PagerAdapter() {

    /**
     * Maps each page position to the view currently added for it.
     */
    private val viewCache = hashMapOf<Int, View>()

    override fun instantiateItem(group: ViewGroup, i: Int) = createPage(group, i)

    fun createPage(container: ViewGroup, i: Int): View {
        val view: View

        if (viewCache.containsKey(i)) {
            view = viewCache[i]!!
        } else {
            viewCache.remove(i)

            when (i) {
                0 -> {
                    view = LayoutInflater.from(container.context).inflate(R.layout.home_navigation_view, container, false)
                    viewCache[i] = view
                    presenter.menuPageCreated()
                }
                1 -> {
                    view = LayoutInflater.from(container.context).inflate(R.layout.home_overview_view, container, false)
                    viewCache[i] = view
                    presenter.overviewPageCreated()
                }
                2 -> {
                    view = LayoutInflater.from(container.context).inflate(R.layout.home_achievements_view, container, false)
                    viewCache[i] = view
                    presenter.achievementsPageCreated()
                }
                else -> throw RuntimeException("Page doesn't exist")
            }
            // Tags the page with its position as text, for example "2" for the achievements page.
            view.tag = i.toString()
            container.addView(view)
        }
        return view
    }

    override fun getCount() = 3

    /**
     * The menu page takes 0.8 of the pager width, so part of the next page shows beside it.
     */
    override fun getPageWidth(position: Int) = if (position == 0) 0.8f else 1f

    override fun isViewFromObject(view: View, any: Any) = view === any

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        viewCache.remove(position)
        // Only the overview page reports its removal to the presenter.
        when (position) {
            1 -> presenter.overviewPageDestroyed()
        }
    }

    /**
     * Type 2 is the overview, 3 the menu and 4 achievements; a page that is not yet cached is
     * inflated and added to the pager as a side effect.
     */
    fun getViewForType(type: Int): View {
        when (type) {
            2 -> return createPage(horizontalViewPager, 1)
            3 -> return createPage(horizontalViewPager, 0)
            4 -> return createPage(horizontalViewPager, 2)
            else -> throw IllegalStateException("Invalid view type")
        }
    }
}
