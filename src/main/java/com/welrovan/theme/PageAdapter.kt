/*
 * Supplies ViewPager pages that each show one screenshot, loaded by Picasso from the app's assets.
 * full picks FIT_CENTER over FIT_XY, and tapping a page passes its position to
 * appFactory.openFullScreen.
 */
package com.welrovan.theme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

class PageAdapter (private val appFactory: AppFactory,private val screens: List<String>,private val full:Boolean) : PagerAdapter() {

    override fun getCount(): Int {
        return screens.size
    }

    /**
     * The page key returned by instantiateItem is the inflated view itself, so an identity
     * comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_image, container, false)
        val image = view.findViewById<ImageView>(R.id.image)
        image.scaleType = if(full) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.FIT_XY
        Picasso.get().load("file:///android_asset/"+screens[position]).into(image)
        container.addView(view)
        view.setOnClickListener { appFactory.openFullScreen(position) }
        return view
    }

    /**
     * The object here is the view that instantiateItem returned and added.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
