package com.welrovan.theme

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Loops the wrapped adapter's pages: raw position p shows real page p % realCount, and the
 * wrapped adapter creates and destroys its pages at that real position.
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    val realCount: Int
        get() = adapter.count

    override fun getCount(): Int {
        // Int.MAX_VALUE pages make the loop look endless; with no real pages the count is 0, so
        // position % realCount is never reached with a zero divisor.
        return if (realCount == 0) 0 else Int.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With 3 real pages, raw position 7 shows real page 1 (7 % 3).
        return adapter.instantiateItem(container, position % realCount)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.destroyItem(container, position % realCount, `object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter.isViewFromObject(view, `object`)
    }
}
