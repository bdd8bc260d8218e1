/*
 * Holds one theme's display data. It is built either from the running app's context (string
 * resource name, package, AppFactory.screens) or from one catalogue JSON entry. The JSON
 * constructor first delegates to the context constructor with null, so the default rating,
 * downloads and time are set before the JSON values overwrite them.
 */
package com.welrovan.theme

import android.content.Context

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Model {

    var name =""
    var thumb = ""
    var packName = ""
    val screens = ArrayList<String>()
    val tags = ArrayList<String>()
    var rating = 0f
    var downloads = 0
    var time = 0L


    /**
     * With a null context only rating, downloads and time are set, and name and packName stay
     * empty.
     */
    constructor(c:Context?){
        if(c!=null) {
            name = c.getString(R.string.theme_name)
            packName = c.packageName
            thumb = ""
            screens.clear()
            screens.addAll(AppFactory.screens)
        }
        rating = 4.7f
        downloads = 500
        time = System.currentTimeMillis()
    }

    /**
     * "title", "thumb" and "pack" are required and throw JSONException when missing. dl_count
     * falls back to 500 and time to 0. The rating is always 4.9 whatever the JSON holds.
     */
    @Throws(JSONException::class)
    constructor(json:JSONObject) : this(null){
        name = json.getString("title")
        thumb = json.getString("thumb")
        packName = json.getString("pack")
        rating = 4.9f
        downloads = json.optInt("dl_count",500)
        time = json.optLong("time")

        var arr : JSONArray? = null
        var length = 0
        var i = 0

        // Missing screens or tags arrays leave the lists empty rather than failing.
        screens.clear()
        arr = json.optJSONArray("screens")
        if (arr != null) {
            length = arr.length()
            while (i < length) {
                screens.add(arr.getString(i))
                i++
            }
        }

        tags.clear()
        arr = json.optJSONArray("tags")
        if (arr != null) {
            length = arr.length()
            i = 0
            while (i < length) {
                tags.add(arr.getString(i))
                i++
            }
        }


    }
}
