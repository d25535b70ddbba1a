package com.evvevia.industries24h.ads

import android.widget.FrameLayout

/**
 * The ads of a screen: a banner in the given container and interstitials.
 */
interface Advertising24hI {
    fun init(bannerContainer: FrameLayout)
    /**
     * These mirror the screen's own lifecycle calls of the same names.
     */
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun showInterstitial()
    fun loadBanner()
    fun showBanner()
    fun hideBanner()
}
