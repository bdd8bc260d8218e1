package com.welrovan.theme

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.squareup.picasso.PicassoProvider
import com.welrovan.theme.luxury.gold.flower.Main
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** What a phone does for the app around Main: its content provider, a network, the main looper. */
object Host {

    private val connectivity: ConnectivityManager
        get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    fun wifi() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Gives the active network a wifi transport.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun offline() {
        // Both are cleared, so neither the default-network check nor the network info reports a
        // connection.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    /** Starts Main as the launcher does, once the app's content provider is up. */
    fun start(): Main {
        // Picasso.get() takes its context from this provider, so it must exist before Main loads
        // images; the authority is the app id plus this suffix.
        Robolectric.setupContentProvider(
            PicassoProvider::class.java, BuildConfig.APPLICATION_ID + ".com.squareup.picasso"
        )
        return Robolectric.buildActivity(Main::class.java).setup().get()
    }

    /** Lets the loader's background load end, then runs what it posted to the main looper. */
    fun finishLoad() {
        // Shutdown lets queued work finish and accepts no new task; the wait is capped at 10
        // seconds and its result is not checked.
        val service = Loader::class.java.getDeclaredField("service").apply { isAccessible = true }
        (service.get(Loader.loader) as ExecutorService).apply { shutdown(); awaitTermination(10, TimeUnit.SECONDS) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
