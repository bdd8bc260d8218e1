/*
 * Shows a scrolling list with a header for the current app followed by cards for other models, or
 * a single filler row when there are none. Construction sizes every view from the display metrics,
 * decides whether a rating prompt is due and then calls load(). Loader reports back through
 * onSuccess or onError, which fill items and thisModel and refresh the list. Position 0 is always
 * the header, so item positions are offset by one. The header holder's ViewPager is kept so that
 * updatePageIndex can move it.
 */
package com.welrovan.theme

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nex3z.flowlayout.FlowLayout
import com.squareup.picasso.Picasso
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.Cover

class ItemAdapter(private val appFactory: AppFactory): RecyclerView.Adapter<RecyclerView.ViewHolder>(), Callback {

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
        const val TYPE_EMPTY = 3

        /**
         * Companion-level, so it is shared by every adapter instance; each new HeaderHolder resets
         * it to 0.
         */
        var loadTime: Long = 0

        class Holder(private val adapter: ItemAdapter, item: View): RecyclerView.ViewHolder(item) {

            private val textView = itemView.findViewById<TextView>(R.id.tv_title)
            private val image = itemView.findViewById<ImageView>(R.id.im_thumb)

            init {
                // Each thumbnail is given the same itemLP object, sized once in the adapter's
                // init.
                image?.layoutParams = adapter.itemLP
            }

            fun bind(item: Model) {
                textView?.text = item.name
                image?.let {
                    // Scales the image to the precomputed thumbnail size and crops the overflow,
                    // so every card has the same shape.
                    Picasso.get()
                        .load(item.thumb)
                        .resize(adapter.thumbWidth, adapter.thumbHeight)
                        .centerCrop()
                        .into(it)
                }

                // The listener is set again on each bind, so a recycled holder opens the model it
                // currently shows.
                itemView.setOnClickListener { adapter.appFactory.open(item) }
            }

        }

        class EmptyHolder(adapter: ItemAdapter, item: View): RecyclerView.ViewHolder(item) {
            init {
                // Fills the screen height left below the header, so an empty list still fills the
                // screen.
                itemView.layoutParams.height = adapter.emptyHeight
            }
        }

        class HeaderHolder(private val adapter: ItemAdapter, item: View): RecyclerView.ViewHolder(item) {

            val button = itemView.findViewById<Button>(R.id.btn_apply)
            val viewPager = itemView.findViewById<ViewPager>(R.id.pager)
            val tvMore = itemView.findViewById<View>(R.id.tv_more)
            private val adParent = itemView.findViewById<View>(R.id.ad_cover)
            private val flowLayout = itemView.findViewById<FlowLayout>(R.id.flow_tag)
            private val viewPagerContainer = itemView
                .findViewById<PagerContainer>(R.id.pager_container)
            private val tvDownloads = itemView.findViewById<TextView>(R.id.tv_app_downloads)
            private val coverAd = itemView.findViewById<Cover>(R.id.startAppCover)

            init {
                viewPager?.layoutParams = adapter.pageLP
                viewPagerContainer?.layoutParams = adapter.pageContainerLP

                adParent?.visibility = View.VISIBLE
                loadTime = 0
                viewPagerContainer?.leftStrip?.let {
                    // Each side strip is half a page wide, so on a 1080 px screen a 540 px page
                    // gets 270 px strips.
                    it.layoutParams.width = (adapter.pageLP.width / 2f).toInt()
                }
                viewPagerContainer?.rightStrip?.let {
                    it.layoutParams.width = (adapter.pageLP.width / 2f).toInt()
                }

                coverAd?.setBannerListener(object : BannerListener {
                    override fun onReceiveAd(view: View) {
                        // Visibility changes go through runOnUiThread, so they run on the main
                        // thread whichever thread the SDK calls back on.
                        adapter.appFactory.activity.runOnUiThread {
                            adParent?.visibility = View.VISIBLE
                            Log.e("callback", "load Ad onReceiveAd")
                        }
                    }

                    override fun onFailedToReceiveAd(view: View) {
                        adapter.appFactory.activity.runOnUiThread {
                            adParent?.visibility = View.GONE
                            Log.e("callback", "load Ad onFailedToReceiveAd")
                        }
                    }

                    override fun onImpression(view: View) {}
                    override fun onClick(v: View) {}
                })
            }

            fun bind(item: Model) {
                flowLayout?.let {
                    // Cleared first so that rebinding a recycled header does not duplicate the
                    // tags.
                    it.removeAllViews()
                    it.visibility = if (item.tags.isNotEmpty()) {
                        for (tag in item.tags) {
                            val view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_tag, it, false) as TextView
                            view.text = tag
                            it.addView(view)
                        }
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                // A new adapter is built on each bind from the model's screens.
                viewPager?.adapter = InfinitePagerAdapter(
                    PageAdapter(adapter.appFactory, item.screens, false)
                )
                // Lets the pager keep as many pages on each side of the current one as there are
                // screens.
                viewPager?.offscreenPageLimit = item.screens.size
                // For example, 5000 downloads are shown as "5000+".
                tvDownloads?.text = String.format("%d+", item.downloads)

                // The button text changes only when a package name is set and that package is
                // installed; otherwise it keeps the text from the layout.
                if (Loader.PACKNAME.isNotEmpty()) {
                    if (Loader.loader.isInstalled(itemView.context, Loader.PACKNAME)) {
                        button?.setText(R.string.btn_apply)
                    }
                }
            }
        }

    }


    private val items = ArrayList<Model>()
    /**
     * Backs the header; onSuccess copies only downloads and tags into it.
     */
    private var thisModel = Model(appFactory.activity)
    private val layoutInflater = appFactory.activity.layoutInflater

    private val emptyHeight: Int

    private val pageLP: FrameLayout.LayoutParams
    private val pageContainerLP: LinearLayout.LayoutParams
    private val thumbWidth: Int
    private val thumbHeight: Int
    private val itemLP: LinearLayout.LayoutParams

    private var pager: ViewPager? = null

    private var showRate: Boolean = false
    init {
        val dm = appFactory.activity.resources.displayMetrics
        val pageWidth = (dm.widthPixels / 2f).toInt()
        val pageHeight = (pageWidth * 2.0277f).toInt()
        // Example on a 1080x1920 screen at density 3: pageWidth 540, pageHeight 1094, emptyHeight
        // 1920 - 243 - 1094 = 583.
        emptyHeight = (dm.heightPixels - 81f * dm.density - pageHeight).toInt()

        pageLP = FrameLayout.LayoutParams(pageWidth, pageHeight)
        pageLP.gravity = Gravity.CENTER_HORIZONTAL

        pageContainerLP = LinearLayout.LayoutParams(dm.widthPixels, pageHeight)

        // On a 1080 px screen: thumbWidth 526, thumbHeight 933.
        thumbWidth = (dm.widthPixels / 2.05f).toInt()
        thumbHeight = (thumbWidth * 1.775f).toInt()
        itemLP = LinearLayout.LayoutParams(thumbWidth, thumbHeight)

        // Ask for a rating only after a theme was applied, more than 5 minutes passed and fewer than 5 requests were made
        var isRate = appFactory.preferences.getBoolean("theme_applied", false)
        if (isRate) {
            val timeLast = appFactory.preferences.getLong("time_last", 0)
            val counter = appFactory.preferences.getInt("counter", 0)
            isRate = (System.currentTimeMillis() - timeLast > 300000L)
                    && isRate && counter < 5
        }

        showRate = isRate
        // Called last, so all sizes and showRate are set before any callback reads them.
        load()
    }

    internal fun load() {
        Loader.loader.load(appFactory.activity, this)
    }


    override fun onSuccess(thisApp: Model, models: List<Model>) {
        // Replaces the whole list instead of appending to it.
        items.clear()
        items.addAll(models)

        thisModel.downloads = thisApp.downloads
        thisModel.tags.clear()
        thisModel.tags.addAll(
            thisApp.tags.filter { tag -> !listOf("NEW", "TOP").contains(tag) }
        )

        notifyDataSetChanged()

        if (showRate) {
            // Cleared first, so the rating alert is shown at most once per adapter even if load
            // runs again.
            showRate = false
            appFactory.showRateAlert()
        }
    }

    override fun onError(message: String) {
        // The items are left as they are, so an earlier list stays visible. The network alert
        // appears only when the device is offline and no package name is set.
        notifyDataSetChanged()
        if (!Loader.loader.isOnline(appFactory.activity.applicationContext) && Loader.PACKNAME.isEmpty()) {
            appFactory.showNetworkAlert()
        }
    }

    /**
     * Position 0 is the header. Every other position is an item, or the single filler row when
     * items is empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            else -> if (items.isEmpty()) TYPE_EMPTY else TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = layoutInflater.inflate(R.layout.item_header, parent, false)
                val holder = HeaderHolder(this, view)
                // Keeps the pager of the most recently created header so that updatePageIndex can
                // reach it.
                pager = holder.viewPager
                holder
            }
            TYPE_ITEM -> {
                val view = layoutInflater.inflate(R.layout.item_others, parent, false)
                Holder(this, view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_empty, parent, false)
                EmptyHolder(this, view)
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list gives 2 rows (header and filler); 4 items give 5 rows.
        return if (items.size == 0) 2 else 1 + items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            // Subtracts one to skip the header row.
            val model = items[position - 1]
            holder.bind(model)
        } else if (holder is HeaderHolder) {
            holder.bind(thisModel)
            holder.tvMore?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            holder.button?.setOnClickListener { appFactory.apply() }
        }
    }

    fun updatePageIndex(page: Int) {
        // Jumps without animation, and does nothing before any header holder has been created.
        pager?.setCurrentItem(page, false)
    }
}
