/*
 * Each test starts Main through Host against a MockWebServer that serves a catalogue built in the
 * companion object, then checks the views, intents, dialogs, preferences and cache file. serve()
 * runs before each test: it clears Loader's shared fields, points catalogue.url at the server and
 * installs one example package. startLoaded() queues one answer, starts Main and waits for the
 * background load, so views are read only after the grid is bound. Tests that start Main again
 * queue a new answer first, or go offline so the cache is read instead.
 */
package com.welrovan.theme

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nex3z.flowlayout.FlowLayout
import com.welrovan.theme.luxury.gold.flower.Main
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.util.Base64

/**
 * One test for each job in JOBS.md, through Main as a phone starts it, then the rules that they
 * rest on. The catalogue is served locally.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1800dp")
class MainTest {
    val server = MockWebServer()
    lateinit var main: Main
    /**
     * Looked up on every use because several tests start a new Main and replace main.
     */
    val grid: RecyclerView get() = main.findViewById(R.id.recycler_view)
    val header: View get() = row(0)
    /**
     * The same preferences file that the tests expect Main to write, so tests can seed and read
     * its flags.
     */
    val preferences get() = RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    @Before
    fun serve() {
        // Loader's fields live in a shared object and outlive a test, so they are reset before
        // each one; the load is expected to set them again from the catalogue header.
        Loader.PACKNAME = ""
        Loader.ACTION = ""
        // The loader reads this property for its catalogue address, so it must be set before
        // Host.start.
        System.setProperty("catalogue.url", server.url("/61.json").toString())
        // Makes the catalogue's "Installed" theme count as installed, which is why titles() never
        // lists it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.example.installed" })
    }

    @After
    fun stop() = server.shutdown()

    /** Starts Main with the catalogue served and waits until its grid holds the served themes. */
    fun startLoaded(body: String = catalogue()) {
        // Each start uses up one queued answer.
        server.enqueue(MockResponse().setBody(body))
        main = Host.start()
        Host.finishLoad()
    }

    /**
     * Throws unless the row has a laid-out view holder; the tall screen in the class's Config
     * keeps the header and theme rows on screen.
     */
    fun row(position: Int): View = grid.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Starts at 1 to skip the header row at position 0.
     */
    fun titles() = (1 until grid.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_title).text }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Null when no dialog has been shown in this test.
     */
    fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    fun click(view: View) {
        view.performClick()
        // Runs whatever the click posted to the main looper before the test reads the result.
        idle()
    }

    /** The page that a pager shows now, among the pages that it keeps. */
    fun currentPage(pager: ViewPager): View =
        (0 until pager.childCount).map(pager::getChildAt).first { it.left == pager.scrollX }

    @Test
    fun startShowsTheHeaderBarAndATwoColumnGridWithTheHeaderFirst() {
        startLoaded()
        val layout = grid.layoutManager as GridLayoutManager
        assertEquals(2, layout.spanCount)
        // The header spans both columns and each theme takes one.
        assertEquals(listOf(2, 1, 1), (0..2).map { layout.spanSizeLookup.getSpanSize(it) })
        // View type 1 is the header and 2 a theme row.
        assertEquals(listOf(1, 2, 2), (0..2).map { grid.adapter!!.getItemViewType(it) })
        // The header title starts fully transparent until the grid scrolls.
        assertEquals(0f, main.findViewById<View>(R.id.tv_header_title).alpha)
        assertTrue(main.findViewById<View>(R.id.ib_back).isShown && main.findViewById<View>(R.id.ib_overflow).isShown)
        assertEquals(View.GONE, main.findViewById<View>(R.id.full_screen).visibility)
    }

    @Test
    fun loadCachesTheCatalogueAndTheGridLeavesOutTheAppAndInstalledThemes() {
        startLoaded()
        // Confirms that exactly this path was requested from the server.
        assertEquals("/61.json", server.takeRequest().path)
        // The answer is cached unchanged in list.json.
        assertEquals(catalogue(), File(main.filesDir, "list.json").readText())
        // Launcher package and action are expected to come from the base64 header.
        assertEquals(LAUNCHER, Loader.PACKNAME)
        assertEquals(ACTION, Loader.ACTION)
        // "Own" carries this app's package and "Installed" an installed one, so both are left out,
        // keeping catalogue order.
        assertEquals(listOf("Blue", "Red"), titles())

        // Offline, a new start must build the grid from list.json: header plus two themes, with no
        // second request.
        Host.offline()
        main = Host.start()
        Host.finishLoad()
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun headerShowsLoopingScreenshotsDownloadsTagsAndMoreThemes() {
        startLoaded()
        val pager = header.findViewById<ViewPager>(R.id.pager)
        // Three real pages, though the looping adapter reports Int.MAX_VALUE.
        assertEquals(3, (pager.adapter as InfinitePagerAdapter).realCount)
        assertEquals(0, pager.currentItem)
        // Out-of-range items wrap: -1 is expected to land on 2, and 3 on 0.
        pager.currentItem = -1
        assertEquals(2, pager.currentItem)
        pager.currentItem = 3
        assertEquals(0, pager.currentItem)
        // The left side strip is sized to half the pager's width.
        assertEquals(pager.width / 2, header.findViewById<View>(R.id.left).layoutParams.width)
        // dl_count 1200 is shown as "1200+".
        assertEquals("1200+", header.findViewById<TextView>(R.id.tv_app_downloads).text)
        val tags = header.findViewById<FlowLayout>(R.id.flow_tag)
        // NEW and TOP are dropped from the tags; Gold and Flower keep their order.
        assertEquals(listOf("Gold", "Flower"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text })
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.tv_more).visibility)
    }

    @Test
    fun applyStartsTheLauncherOrOffersItsStorePage() {
        startLoaded()
        click(header.findViewById(R.id.btn_apply))
        // Applying with the launcher reachable starts its apply action, passing this app's
        // package, records the apply in preferences and finishes Main.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ACTION, started.action)
        assertEquals(LAUNCHER, started.`package`)
        assertEquals(BuildConfig.APPLICATION_ID, started.getStringExtra("package"))
        assertTrue(preferences.getBoolean("theme_applied", false) && preferences.getLong("time_last", 0) > 0)
        assertTrue(main.isFinishing)

        // A second Main, while the launcher is still not installed.
        startLoaded()
        // From here startActivity throws when nothing resolves the intent, so the launcher call
        // fails and the no-launcher dialog is expected instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$LAUNCHER"))
        // Only the store page resolves, so the dialog's positive button has somewhere to go.
        shadowOf(main.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
        })
        click(header.findViewById(R.id.btn_apply))
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.title_no_launcher), shadowOf(latestDialog()).title)
        // The positive button opens the launcher's store page and copies this app's package to the
        // clipboard.
        click(latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(store.data, shadowOf(main).nextStartedActivity.data)
        val clip = main.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(BuildConfig.APPLICATION_ID, clip.getItemAt(0).text)
    }

    @Test
    fun tappingAScreenshotShowsItFullScreenUntilTappedOrBack() {
        startLoaded()
        val pager = header.findViewById<ViewPager>(R.id.pager)
        val full = main.findViewById<View>(R.id.full_screen)
        val pagerFull = main.findViewById<ViewPager>(R.id.pager_full)
        pager.currentItem = 1
        // Lets the pager settle on page 1 before the tap.
        idle()
        click(currentPage(pager))
        assertEquals(View.VISIBLE, full.visibility)
        // Full screen opens on the same page that was tapped.
        assertEquals(1, pagerFull.currentItem)

        // Without smooth scrolling the page is in place at once, so currentPage finds it.
        pagerFull.setCurrentItem(2, false)
        idle()
        click(currentPage(pagerFull))
        assertEquals(View.GONE, full.visibility)
        // Closing full screen moves the header pager to the page last shown full screen.
        assertEquals(2, pager.currentItem)

        click(currentPage(pager))
        // The first back closes full screen without finishing; only the second finishes Main.
        main.onBackPressed()
        assertEquals(View.GONE, full.visibility)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun tappingAnotherThemeOpensItsStorePage() {
        startLoaded()
        click(row(1))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Row 1 is "Blue", so its pack goes into the store link.
        assertEquals("market://details?id=com.example.blue", started.dataString)
    }

    @Test
    fun overflowMenuRatesSharesAndOpensThePolicy() {
        startLoaded()
        click(main.findViewById(R.id.ib_overflow))
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val menu = popup.menu
        assertEquals(listOf("Rate", "Share", "Privacy policy"), (0 until menu.size()).map { menu.getItem(it).title })
        // Calls the popup's listener directly, as if the item had been tapped.
        val choose = { id: Int -> shadowOf(popup).onMenuItemClickListener.onMenuItemClick(menu.findItem(id)) }

        choose(R.id.rate)
        assertEquals("market://details?id=${BuildConfig.APPLICATION_ID}", shadowOf(main).nextStartedActivity.dataString)
        choose(R.id.share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text sits inside the intent that the chooser wraps.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals(main.getString(R.string.share, BuildConfig.APPLICATION_ID), text)
        assertTrue(text!!.contains(BuildConfig.APPLICATION_ID))
        choose(R.id.policy)
        assertEquals("https://privacy-policy.example/", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun rateDialogAfterAnApplyCountsARating() {
        // 301 seconds ago, just past five minutes, with an apply recorded.
        preferences.edit().putBoolean("theme_applied", true)
            .putLong("time_last", System.currentTimeMillis() - 301_000).apply()
        startLoaded()
        assertEquals(main.getString(R.string.title_rate), shadowOf(latestDialog()).title)
        // The flag is cleared as soon as the prompt is shown, so it is not shown again on the next
        // start.
        assertFalse(preferences.getBoolean("theme_applied", true))
        click(latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("market://details?id=${BuildConfig.APPLICATION_ID}", shadowOf(main).nextStartedActivity.dataString)
        // Choosing to rate opens this app's store page and raises the counter from 0 to 1.
        assertEquals(1, preferences.getInt("counter", 0))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun scrollingTheGridFadesInTheHeaderBar() {
        startLoaded()
        val bar = main.findViewById<View>(R.id.lin_header)
        grid.scrollBy(0, 100)
        idle()
        val alpha = (bar.background as ColorDrawable).alpha
        // Alpha is the factory's scroll offset clamped to 0..255, so after scrolling down 100
        // pixels it must be above 0.
        assertEquals(AppFactory.boundToRange(main.factory!!.currentScrollY, 0, 255), alpha)
        assertTrue(alpha > 0)
        assertEquals(alpha / 255f, main.findViewById<View>(R.id.tv_header_title).alpha)
        // Title alpha and bar elevation follow the same fraction alpha / 255.
        assertEquals(alpha / 255f * main.resources.getDimensionPixelSize(R.dimen.elevation), bar.elevation)
        assertTrue(main.findViewById<ImageButton>(R.id.ib_back).colorFilter != null)

        // Scrolling back past the top brings the fade back to 0.
        grid.scrollBy(0, -1000)
        idle()
        assertEquals(0f, main.findViewById<View>(R.id.tv_header_title).alpha)
    }

    @Test
    fun adStripIsHiddenWhenNoAdComes() {
        startLoaded()
        // The Cover view reports a failed ad as soon as it gets a listener, so the strip is
        // expected to be gone.
        assertEquals(View.GONE, header.findViewById<View>(R.id.ad_cover).visibility)
    }

    // The rules that the jobs rest on.

    @Test
    fun withoutALauncherInTheHeaderApplyShowsTheNetworkDialog() {
        // A header that cannot be decoded leaves Loader.PACKNAME as it was, yet the themes are
        // still listed.
        startLoaded(catalogue(header = "not base64!"))
        assertEquals("", Loader.PACKNAME)
        assertEquals(3, grid.adapter!!.itemCount)
        // With no launcher known, apply shows the no-internet dialog and Main stays open.
        click(header.findViewById(R.id.btn_apply))
        assertEquals(main.getString(R.string.title_no_internet), shadowOf(latestDialog()).title)
        assertFalse(main.isFinishing)
    }

    @Test
    fun buttonReadsApplyOnlyWhenTheLauncherIsInstalled() {
        startLoaded()
        assertNotEquals(main.getString(R.string.btn_apply), header.findViewById<TextView>(R.id.btn_apply).text)
        // The button text is set when Main starts, so a new Main is needed after the launcher is
        // installed.
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = LAUNCHER })
        startLoaded()
        assertEquals(main.getString(R.string.btn_apply), header.findViewById<TextView>(R.id.btn_apply).text)
    }

    @Test
    fun anEmptyErrorOrFailedAnswerReadsTheCacheAndKeepsIt() {
        // Seeded beforehand, so each failed answer must fall back to it.
        val cache = File(RuntimeEnvironment.getApplication().filesDir, "list.json")
        cache.writeText(catalogue())
        val empty = { server.enqueue(MockResponse()) }
        val error = { server.enqueue(MockResponse().setResponseCode(500).setBody("Server error")) }
        // Shutting the server makes the last start fail to connect at all.
        val down = { server.shutdown() }
        for (answer in listOf(empty, error, down)) {
            answer()
            main = Host.start()
            Host.finishLoad()
            assertEquals(listOf("Blue", "Red"), titles())
            // A failed answer must not overwrite the cache.
            assertEquals(catalogue(), cache.readText())
        }
    }

    @Test
    fun noDataShowsOneEmptyRowAndOfflineTheNetworkDialogWhoseTryAgainLoads() {
        // An empty body gives the header plus one view type 3 row reading no_themes; online, no
        // dialog shows.
        startLoaded("")
        assertEquals(listOf(1, 3), (0..1).map { grid.adapter!!.getItemViewType(it) })
        assertEquals(main.getString(R.string.no_themes), (row(1) as TextView).text)
        assertNull(latestDialog())

        // Offline with no usable cache, the no-internet dialog is expected.
        Host.offline()
        main = Host.start()
        Host.finishLoad()
        assertEquals(main.getString(R.string.title_no_internet), shadowOf(latestDialog()).title)
        // Writing the cache before pressing try again lets that reload fill the grid.
        File(main.filesDir, "list.json").writeText(catalogue())
        click(latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        Host.finishLoad()
        assertEquals(3, grid.adapter!!.itemCount)
    }

    @Test
    fun ratePromptNeedsFiveMinutesAndFewerThanFiveRatingsAndShowsOncePerAdapter() {
        // Seeds an apply made minutesAgo minutes ago together with a rating counter.
        val applied = { minutesAgo: Long, counter: Int ->
            preferences.edit().putBoolean("theme_applied", true).putInt("counter", counter)
                .putLong("time_last", System.currentTimeMillis() - minutesAgo * 60_000).apply()
        }
        // Five ratings already: no prompt.
        applied(6, 5)
        startLoaded()
        assertNull(latestDialog())
        // Only four minutes since the apply: no prompt.
        applied(4, 0)
        startLoaded()
        assertNull(latestDialog())

        // Six minutes and four ratings: the prompt shows.
        applied(6, 4)
        startLoaded()
        val dialog = latestDialog()!!
        dialog.dismiss()
        // The same conditions again, but the same adapter reloads rather than a new Main starting.
        applied(6, 4)
        server.enqueue(MockResponse().setBody(catalogue()))
        (grid.adapter as ItemAdapter).load()
        Host.finishLoad()
        // No new dialog: the latest is still the dismissed one.
        assertEquals(dialog, latestDialog())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun pagerLoopsOnlyWithALoopingAdapter() {
        startLoaded()
        // With a plain PageAdapter the item stays where it was set; with the looping adapter, 4 is
        // expected to wrap back to 1.
        val pager = InfiniteViewPager(main)
        pager.adapter = PageAdapter(main.factory!!, AppFactory.screens, false)
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
        pager.adapter = InfinitePagerAdapter(PageAdapter(main.factory!!, AppFactory.screens, false))
        pager.currentItem = 4
        assertEquals(1, pager.currentItem)
    }

    companion object {
        const val LAUNCHER = "com.example.launcher"
        const val ACTION = "com.example.launcher.APPLY"
        /**
         * Base64 of a small JSON object whose p and a hold the launcher package and action that
         * the load is expected to copy into Loader.
         */
        val HEADER: String = Base64.getEncoder().encodeToString("""{"p":"$LAUNCHER","a":"$ACTION"}""".toByteArray())

        /**
         * extra is inserted as it is before the closing brace, so it must start with a comma.
         */
        fun theme(title: String, pack: String, extra: String = "") =
            """{"title":"$title","thumb":"file:///android_asset/screen/screen_1.webp","pack":"$pack"$extra}"""

        /**
         * "Own" uses this app's package and carries dl_count and tags for the header; "Installed"
         * matches the package installed in serve().
         */
        fun catalogue(header: String = HEADER) = """{"header":"$header","themes":[
            ${theme("Own", BuildConfig.APPLICATION_ID, ""","dl_count":1200,"tags":["NEW","Gold","TOP","Flower"]""")},
            ${theme("Blue", "com.example.blue")},
            ${theme("Installed", "com.example.installed")},
            ${theme("Red", "com.example.red")}]}"""
    }
}
