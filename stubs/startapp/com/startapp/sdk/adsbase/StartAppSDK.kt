// Stand-in for the StartApp ad SDK, which no registry here serves: there is no ad network to set up.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {
    @JvmStatic
    fun init(context: Context, appId: String) {
    }
}
