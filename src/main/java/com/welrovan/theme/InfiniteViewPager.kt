/*
 * Makes a ViewPager scroll without end by mapping page indexes into a wide range of positions when
 * its adapter is an InfinitePagerAdapter. setCurrentItem adds an offset of 100 rounds of the real
 * pages, and getCurrentItem reduces the position back by the real count. Each override
 * dereferences the adapter with !!, so an adapter must be set before any call to them.
 */
package com.welrovan.theme

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class InfiniteViewPager : ViewPager {

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // Starts at the offset, which leaves 100 rounds of pages to swipe back through.
        setCurrentItem(0)
    }

    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (adapter!!.count == 0) {
            super.setCurrentItem(item, smoothScroll)
            return
        }
        // Example: with realCount 3 and a count above 4, setCurrentItem(4) goes to 300 + 4 = 304,
        // and getCurrentItem then reports 304 % 3 = 1.
        super.setCurrentItem(offsetAmount + item % adapter!!.count, smoothScroll)
    }

    override fun getCurrentItem(): Int {
        return if (adapter!!.count == 0) {
            super.getCurrentItem()
        } else if (adapter is InfinitePagerAdapter) {
            super.getCurrentItem() % (adapter as InfinitePagerAdapter).realCount
        } else super.getCurrentItem()
    }

    // 100 rounds of the real pages when the adapter loops, otherwise none
    private val offsetAmount: Int
        get() = if (adapter == null || adapter!!.count == 0) {
            0
        } else if (adapter is InfinitePagerAdapter) {
            (adapter as InfinitePagerAdapter).realCount * 100
        } else {
            0
        }
}
