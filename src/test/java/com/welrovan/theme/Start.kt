/*
 * Runs as a JUnit test only so that Robolectric supplies the Android runtime. It first makes sure
 * something is listening on local port 8000, starting Python's http.server over stubs/catalogue if
 * nothing is, and then sets the catalogue address. Only after that does it start Main, wait for
 * the load and read the grid. Each theme row is scrolled into place before it is read, because the
 * grid lays out only rows on screen.
 */
package com.welrovan.theme

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.Socket

/**
 * Not a test: the start command (see README). Robolectric is the host; this does the host's part
 * (a wifi network, the stub catalogue server, the app's content provider), starts Main, waits for
 * the catalogue load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        // True when a TCP connection to the port succeeds; the socket is closed at once.
        val serving = { runCatching { Socket("127.0.0.1", 8000).close() }.isSuccess }
        if (!serving()) {
            ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1")
                .directory(File("stubs/catalogue")).redirectErrorStream(true)
                .redirectOutput(File("target/catalogue-server.log")).start()
            // Polls every 100 ms, with no time limit, until the new server accepts connections.
            while (!serving()) Thread.sleep(100)
        }
        System.setProperty("catalogue.url", "http://127.0.0.1:8000/61.json")
        Host.wifi()
        val main = Host.start()
        val grid = main.findViewById<RecyclerView>(R.id.recycler_view)
        Host.finishLoad()

        val header = grid.findViewHolderForAdapterPosition(0)!!.itemView
        println("downloads: " + header.findViewById<TextView>(R.id.tv_app_downloads).text)
        val tags = header.findViewById<FlowLayout>(R.id.flow_tag)
        println("tags: " + (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text })
        println("button: " + header.findViewById<Button>(R.id.btn_apply).text)
        for (position in 1 until grid.adapter!!.itemCount) {
            grid.scrollToPosition(position)
            // Scrolling is posted, so the looper must run before the row has a view holder.
            shadowOf(Looper.getMainLooper()).idle()
            val row = grid.findViewHolderForAdapterPosition(position)!!.itemView
            // The empty-state row has no tv_title, so the no_themes text is printed in its place.
            println("theme: " + (row.findViewById<TextView>(R.id.tv_title)?.text ?: main.getString(R.string.no_themes)))
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
        if (dialog != null && dialog.isShowing) println("dialog: " + shadowOf(dialog).title)
    }
}
