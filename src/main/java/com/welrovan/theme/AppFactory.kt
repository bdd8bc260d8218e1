/*
 * Builds and runs the main screen of an activity: a two-column grid list, a header that fades in
 * as the list scrolls, a full-screen pager over three bundled screenshots, an overflow menu, and
 * dialogs that launch other activities. The constructor opens the preferences, starts the ad
 * library and creates the adapter. onCreate must run before the view fields are set; until then
 * they are null and the safe calls on them do nothing. The keys "theme_applied" and "time_last"
 * are written by apply and showRateAlert, and showRateAlert's positive button also increments
 * "counter".
 */
package com.welrovan.theme

import android.animation.ArgbEvaluator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.startapp.sdk.adsbase.StartAppSDK
import kotlin.math.max
import kotlin.math.min

class AppFactory(val activity: Activity) {
    private val colorEvaluator = ArgbEvaluator()
    private val mAdapter: ItemAdapter
    private var fullView: View? = null
    private var pagerFull: ViewPager? = null
    private var mHeaderLayout: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTextHeader: TextView? = null
    var preferences: SharedPreferences
    private var ibBack: ImageButton? = null
    private var ibOverflow: ImageButton? = null
    /**
     * Last header alpha applied, 0..255. useAlpha compares against it so that repeated scroll
     * events with the same value cause no redraws.
     */
    private var mAlpha = 0

    init {
        preferences = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID")
        // The adapter gets this factory before any view is looked up, so it must not touch the
        // views during construction.
        mAdapter = ItemAdapter(this)
    }

    fun onCreate() {
        activity.setContentView(R.layout.activity_main)
        fullView = activity.findViewById(R.id.full_screen)
        pagerFull = activity.findViewById(R.id.pager_full)
        mHeaderLayout = activity.findViewById(R.id.lin_header)
        mRecyclerView = activity.findViewById(R.id.recycler_view)
        mTextHeader = activity.findViewById(R.id.tv_header_title)
        ibBack = activity.findViewById(R.id.ib_back)
        ibOverflow = activity.findViewById(R.id.ib_overflow)

        ibBack?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        ibOverflow?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        ibBack?.setOnClickListener { activity.onBackPressed() }
        // The popup is anchored on the overflow button itself.
        ibOverflow?.setOnClickListener { view -> showMenu(ibOverflow!!) }
        // The title starts hidden and becomes visible only through useAlpha as the list scrolls.
        mTextHeader?.alpha = 0F

        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Item rows take one of the two columns, so those items sit two per row; every
                // other type spans the full width.
                return if (mAdapter.getItemViewType(position) == ItemAdapter.TYPE_ITEM) {
                    1
                } else 2
            }
        }
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Before the adapter has items or children, currentScrollY is -1, which
                // boundToRange clamps to alpha 0.
                useAlpha(currentScrollY)
            }
        })
        mRecyclerView?.setHasFixedSize(false)
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = mAdapter
        pagerFull?.adapter = PageAdapter(this, screens, true)
    }

    /**
     * An empty package name leads to the network dialog, whose retry reloads the adapter. On
     * Android R and later the installed check is skipped, and a failed start falls back to the
     * install dialog.
     */
    internal fun apply() {
        if (Loader.PACKNAME.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Loader.loader.isInstalled(activity, Loader.PACKNAME)) {
                try {
                    activity.startActivity(
                        Intent(Loader.ACTION)
                            .putExtra("package", activity.packageName)
                            .setPackage(Loader.PACKNAME)
                    )
                    // Records the launch and its time only after startActivity returns without
                    // throwing, then closes this activity.
                    preferences.edit().putBoolean("theme_applied", true)
                        .putLong("time_last", System.currentTimeMillis()).apply()
                    activity.finish()
                } catch (e: Exception) {
                    showInstallAlert()
                }
            } else {
                showInstallAlert()
            }
        } else {
            showNetworkAlert()
        }
    }

    private fun showMenu(v: View) {
        val menu = PopupMenu(activity, v)
        menu.inflate(R.menu.menu)
        menu.setOnMenuItemClickListener { item ->
            if (item?.itemId == R.id.rate) {
                // Model is built from the activity and gives the package name for the store page.
                open(Model(activity))
            } else if (item?.itemId == R.id.share) {
                share()
            } else if (item?.itemId == R.id.policy) {
                policy()
            }
            // Returns true for every item, so the click counts as handled even when no branch
            // matched.
            true
        }
        menu.show()
    }

    private fun showInstallAlert() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.title_no_launcher)
            .setMessage(R.string.msg_no_launcher)
            .setPositiveButton(R.string.dialog_yes) { dialogInterface, i -> Loader.launcher(activity) }
            .setNegativeButton(R.string.dialog_no) { dialog, whichButton -> }
            .create()
        activity.runOnUiThread { dialog.show() }
    }

    internal fun showNetworkAlert() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.title_no_internet)
            .setMessage(R.string.msg_no_internet)
            .setPositiveButton(R.string.dialog_again) { dialogInterface, i -> mAdapter.load() }
            .setNegativeButton(R.string.dialog_post, null)
            .create()
        activity.runOnUiThread { dialog.show() }
    }

    internal fun showRateAlert() {
        // The flag and timestamp are reset as soon as the dialog is built, whichever button is
        // then pressed.
        preferences.edit().putBoolean("theme_applied", false)
            .putLong("time_last", System.currentTimeMillis()).apply()
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.title_rate)
            .setMessage(R.string.msg_rate)
            .setPositiveButton(R.string.popup_rate) { dialog, which ->
                open(Model(activity))
                // The counter goes up only on the positive button, starting from 0 when the key is
                // absent.
                val key = preferences.getInt("counter", 0)
                preferences.edit().putInt("counter", key + 1).apply()
            }
            .setNegativeButton(R.string.dialog_no, null)
            .create()
        activity.runOnUiThread { dialog.show() }
    }

    /**
     * Works as a toggle. If the full view is visible, it is hidden and pos is passed to the
     * adapter. Otherwise it is shown and the pager jumps to pos without animation. If the view is
     * null, only the pager moves.
     */
    internal fun openFullScreen(pos: Int) {
        fullView?.let {
            if (it.visibility == View.VISIBLE) {
                mAdapter.updatePageIndex(pos)
                it.visibility = View.GONE
                return
            } else {
                fullView?.visibility = View.VISIBLE
            }
        }
        pagerFull?.setCurrentItem(pos, false)
    }


    /**
     * Returns true when it used the back press to close the full-screen view, so the caller should
     * handle back itself only on false.
     */
    fun onBackPressed(): Boolean {
        if (fullView != null && fullView?.visibility == View.VISIBLE) {
            fullView?.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Example: a scroll offset of 100 gives an alpha of 100 and a fraction of about 0.39. The
     * header background becomes white at alpha 100, the title becomes 39% opaque and the icons
     * turn 39% of the way from white to black. An offset of 400 clamps to 255, which gives an
     * opaque header and black icons.
     */
    private fun useAlpha(newAlpha: Int) {
        val alpha = boundToRange(newAlpha, 0, 255)
        if (mAlpha == alpha) return
        mAlpha = alpha

        val newColor = Color.argb(alpha, 255, 255, 255)
        mHeaderLayout?.setBackgroundColor(newColor)

        val fraction = mAlpha / 255f
        mTextHeader?.alpha = mAlpha / 255f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation grows from 0 up to the full dimension value as the header becomes opaque.
            mHeaderLayout?.elevation = fraction * activity.resources.getDimensionPixelSize(R.dimen.elevation)
        }
        val color = colorEvaluator.evaluate(fraction, Color.WHITE, Color.BLACK) as Int
        ibBack?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        ibOverflow?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Any failure, such as having no activity to share with, is swallowed and nothing is shown.
     */
    internal fun share() {
        try {
            activity.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(
                            Intent.EXTRA_TEXT,
                            activity.getString(R.string.share, activity.packageName)
                        ),
                    activity.getString(R.string.popup_share)
                )
            )
        } catch (e: Exception) {
        }
    }

    internal fun policy() {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://privacy-policy.example/"))
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Tries the market scheme first. If that throws, it opens the web store page, and a failure
     * there is not caught.
     */
    internal fun open(item: Model) {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${item.packName}"))
            )
        } catch (e: Exception) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${item.packName}"))
            )
        }
    }

    private fun isModelNotReady() = (mAdapter.itemCount == 0)

    /**
     * Estimates the scroll offset from the first attached child. For example, position 4, height
     * 200, decorated top -50 and padding 0 give 800 + 50 = 850.
     */
    val currentScrollY: Int
        get() {
            if (mRecyclerView == null || isModelNotReady()) return -1
            if (mRecyclerView!!.childCount == 0) return -1
            val child = mRecyclerView!!.getChildAt(0)
            val firstVisiblePosition = mRecyclerView!!.getChildPosition(child)
            val top = firstVisiblePosition * child.measuredHeight
            val decoratedTop = mRecyclerView!!.layoutManager?.getDecoratedTop(child) ?: 0
            return mRecyclerView!!.paddingTop + top - decoratedTop
        }

    companion object {
        val screens = listOf("screen/screen_1.webp", "screen/screen_2.webp", "screen/screen_3.webp")
        /**
         * Clamps value into [lowerBound, upperBound]. For example, (300, 0, 255) gives 255 and
         * (-1, 0, 255) gives 0.
         */
        fun boundToRange(value: Int, lowerBound: Int, upperBound: Int): Int {
            return max(lowerBound, min(value, upperBound))
        }
    }


}
