package com.welrovan.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds the header's pager, centred, and the side strips left and right over the pages beside
 * it. Children are not clipped, so those pages show outside the pager's own width.
 */
class PagerContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Looked up on every access; null when the inflated layout has no view with this id.
     */
    val leftStrip: View?
        get() = findViewById(R.id.left)

    val rightStrip: View?
        get() = findViewById(R.id.right)

    init {
        clipChildren = false
    }
}
