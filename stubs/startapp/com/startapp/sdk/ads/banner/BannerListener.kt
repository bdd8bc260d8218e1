// Stand-in for the StartApp ad SDK's banner listener (the SDK is served by no registry here).
package com.startapp.sdk.ads.banner

import android.view.View

interface BannerListener {
    fun onReceiveAd(view: View)
    fun onFailedToReceiveAd(view: View)
    fun onImpression(view: View)
    fun onClick(view: View)
}
