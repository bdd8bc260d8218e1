/*
 * Loads a theme catalogue as JSON on one background thread and hands the parsed result to a
 * callback on the main thread. When the device is online the catalogue is downloaded, otherwise it
 * comes from a private cache file, and any non-empty text is written back to that cache. Parsing
 * turns the payload into a Model for the running app plus a list of the other themes that are not
 * installed on the device. The payload's Base64 header fills the shared PACKNAME and ACTION
 * fields, and launcher later reads PACKNAME to open a store page. Callers use the shared loader
 * instance because the constructor is private.
 */
package com.welrovan.theme

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class Loader private constructor() {

    /**
     * Executor of the latest load. Shutting it down stops it taking new tasks, but a task that is
     * already running still finishes and posts its own callback.
     */
    private var service: ExecutorService? = null
    /**
     * Bound to the main looper, so onSuccess and onError run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Example: the device is online but the server returns an error. doInBackground gives "", the
     * cache is read instead, and if the cache is empty too, onError("No Data") is posted.
     */
    fun load(context: Context, callback: Callback) {
        if (service != null && !service!!.isTerminated) {
            service!!.shutdown()
        }
        service = Executors.newSingleThreadExecutor()
        service!!.submit(Runnable {
            var result = if (isOnline(context)) {
                doInBackground()
            } else {
                read(context)
            }
            // An empty result here means the download failed or the cache was empty, so the cache
            // is tried once more. A non-empty offline result is the cache itself, and it is
            // rewritten unchanged.
            if (result.isEmpty()) {
                result = read(context)
            } else {
                write(context, result)
            }
            if (result.isEmpty()) {
                mHandler.post { callback.onError("No Data") }
            } else {
                // parseItems fills this list as a side effect before the callback receives it.
                val list = ArrayList<Model>()
                val model = parseItems(context, result, list)
                mHandler.post { callback.onSuccess(model, list) }
            }
        })
    }

    /**
     * Returns a Model built from this app's context defaults. Invalid top-level JSON or a missing
     * "header" throws before the themes are read, so the list stays empty and the defaults are
     * returned.
     */
    private fun parseItems(context: Context, result: String, models: MutableList<Model>): Model {
        val model = Model(context)
        try {
            val jObj = JSONObject(result)
            val header = jObj.getString("header")
            //decode json object
            try {
                // The header is Base64 text of a JSON object. A decode or parse failure leaves
                // PACKNAME and ACTION at their earlier values, and the themes are still read.
                val data = Base64.decode(header, Base64.DEFAULT)
                val text = String(data, charset("UTF-8"))
                val value = JSONObject(text)
                println(value.toString(1))
                PACKNAME = value.getString("p")
                ACTION = value.getString("a")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val arr = jObj.optJSONArray("themes")
            if (arr != null) {
                val length = arr.length()
                for (i in 0 until length) {
                    // Each row has its own try, so a row that lacks title, thumb or pack is
                    // skipped and the loop goes on.
                    try {
                        val row = arr.getJSONObject(i)
                        val mdl = Model(row)
                        // The entry for this app only supplies its download count and tags. Its
                        // name and screens stay those taken from the context.
                        if (mdl.packName == context.packageName) {
                            model.downloads = mdl.downloads
                            model.tags.clear()
                            model.tags.addAll(mdl.tags)
                        } else if (!isInstalled(context, mdl.packName)) {
                            models.add(mdl)
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return model
    }


    /**
     * Below API 23 this is the active network's connected state. From API 23 on, the active
     * network must have Wi-Fi, cellular or Ethernet transport. No active network, or any exception
     * such as null capabilities hitting the !!, gives false.
     */
    internal fun isOnline(context: Context): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val ni = cm.activeNetworkInfo
                if (ni != null) {
                    return ni.isConnected
                }
            } else {
                val n = cm.activeNetwork
                if (n != null) {
                    val nc = cm.getNetworkCapabilities(n)
                    return nc!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    )
                }
            }
            return false
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * The URL comes from the "catalogue.url" system property, with a built-in default. The call is
     * synchronous and runs on the executor thread. It returns the body only for a successful (2xx)
     * response; anything else, including any exception, gives "".
     */
    private fun doInBackground(): String {
        try {
            val url = URL(System.getProperty("catalogue.url", "http://203.0.113.10/61.json"))
            val request = Request.Builder()
                .url(url)
                .build()
            val response = OkHttpClient().newCall(request).execute()
            if (response.isSuccessful && response.body != null) {
                return response.body!!.string()
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }


    // Check whether an app is installed.
    internal fun isInstalled(context: Context, pname: String?): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is absent, and that is
        // mapped to false.
        try {
            val pm = context.packageManager
            pm.getPackageInfo(pname!!, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }

    }


    /**
     * Replaces list.json in app-private storage with the whole text. A failure is only logged, so
     * the earlier cache stays in place.
     */
    private fun write(context: Context, json: String) {
        try {
            val outputStreamWriter =
                OutputStreamWriter(context.openFileOutput("list.json", Context.MODE_PRIVATE))
            outputStreamWriter.write(json)
            outputStreamWriter.close()
        } catch (e: Exception) {
            Log.e("Exception", "File write failed: $e")
        }


    }


    /**
     * Joins the lines of list.json without their line breaks. A missing file or any read error
     * gives "", which load treats as no data.
     */
    private fun read(context: Context): String {


        try {
            val inputStream = context.openFileInput("list.json")

            if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String? = ""
                val stringBuilder = StringBuilder()

                while (true) {
                    receiveString = bufferedReader.readLine()
                    if (receiveString == null) {
                        break
                    }
                    stringBuilder.append(receiveString)
                }

                inputStream.close()
                return stringBuilder.toString()
            }
        } catch (e: Exception) {

            // Ignore this exception
        }

        return ""
    }

    /**
     * Holds the shared instance and the header values. parseItems sets the header values and
     * launcher reads PACKNAME.
     */
    companion object {

        val loader = Loader()
        var PACKNAME = ""
        var ACTION = ""

        /**
         * Puts this app's package name on the clipboard as plain text labelled "package". Any
         * error is ignored.
         */
        private fun pendingInstall(context: Context) {
            try {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("package", context.packageName)
                clipboard.setPrimaryClip(clip)
            } catch (ignored: Exception) {
            }

        }

        fun launcher(ac: Activity?) {
            if (ac == null) return
            try {
                ac.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=$PACKNAME")))
                pendingInstall(ac)
            }catch (e:Exception){
                ac.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=$PACKNAME")))
            }
        }
    }

}
