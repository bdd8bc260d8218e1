// Stand-in for the StartApp ad SDK's cover banner (the SDK is served by no registry here). With no
// ad network, it draws nothing and tells its listener that no ad came.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View

class Cover(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun setBannerListener(listener: BannerListener) {
        listener.onFailedToReceiveAd(this)
    }
}
