/*
 * Supplies the three pages of the outer vertical pager, with the horizontal pager nested as the
 * middle page. Pages are inflated on first request, cached by position, added to the container and
 * announced to the presenter, and destroyItem undoes this. The middle page builds a
 * HorizontalPagerAdapter, starts it on its overview page and ties vertical paging to which inner
 * page is selected. getViewForType maps type numbers 0 to 5 onto pages here or, for types 2 to 4,
 * onto the nested pager's pages.
 */
package com.pelritor.h2opal.ui.home.adapter

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.home.HomePresenter
import com.pelritor.h2opal.ui.home.view.BetterViewPager
import fr.castorflex.android.verticalviewpager.BetterVerticalViewPager

class VerticalPagerAdapter(
        val verticalViewPager: BetterVerticalViewPager,
        private val presenter: HomePresenter
) : PagerAdapter() {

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
                    view = LayoutInflater.from(container.context).inflate(R.layout.home_profile_view, container, false)
                    viewCache[i] = view
                    presenter.entriesPageCreated()
                }
                1 -> {
                    // The inflated layout must be a BetterViewPager, otherwise the cast throws.
                    val pager = LayoutInflater.from(container.context).inflate(R.layout.main_pager_horizontal, container, false) as BetterViewPager
                    viewCache[i] = pager
                    // Vertical paging follows the inner page: moving to page 0 or 2 turns it off,
                    // and returning to page 1 turns it on again.
                    pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                        override fun onPageSelected(i: Int) {
                            verticalViewPager.setPagingEnabled(i == 1)
                        }
                    })
                    pager.adapter = HorizontalPagerAdapter(pager, presenter)
                    // Set after the adapter is attached so the overview, not the menu, is the
                    // first inner page shown.
                    pager.currentItem = 1

                    // No presenter callback is made for this page; the inner adapter reports its
                    // own pages.
                    view = pager
                }
                2 -> {
                    view = LayoutInflater.from(container.context).inflate(R.layout.home_entries_view, container, false)
                    viewCache[i] = view
                    presenter.profilePageCreated()
                }
                else -> throw RuntimeException("Page doesn't exist")
            }
            container.addView(view)
        }
        return view
    }

    override fun getCount() = 3

    /**
     * Page 0 takes 0.87 of the pager's size, so part of the next page shows beside it.
     */
    override fun getPageWidth(position: Int) = if (position == 0) 0.87f else 1f

    override fun isViewFromObject(view: View, any: Any) = view === any

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        // Dropping the cache entry makes the next request inflate the page again; the middle page
        // has no destroy callback.
        viewCache.remove(position)
        when (position) {
            0 -> presenter.profilePageDestroyed()
            2 -> presenter.entriesPageDestroyed()
        }
    }

    fun getViewForType(type: Int): View {
        when (type) {
            // Type 5 is the whole horizontal pager, type 1 is page 2 and type 0 is page 0.
            5 -> return createPage(verticalViewPager, 1)
            1 -> return createPage(verticalViewPager, 2)
            // these view types live inside the horizontal pager on the middle page
            2, 3, 4 -> {
                // Fetching page 1 first makes sure the inner pager and its adapter exist before
                // the nested page is requested from it.
                val pager = createPage(verticalViewPager, 1) as BetterViewPager
                val adapter = pager.adapter as HorizontalPagerAdapter
                return adapter.getViewForType(type)
            }
            0 -> return createPage(verticalViewPager, 0)
            else -> throw IllegalStateException("Invalid view type")
        }
    }
}
