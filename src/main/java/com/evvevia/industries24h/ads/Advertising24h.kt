/*
 * Manages AdMob and Facebook Audience Network banner and interstitial ads for one activity,
 * ordering the two SDKs into a fallback queue. init starts a chain that first initializes the
 * configured banner SDK and then the others, appending to sdksQueue each SDK whose banner ID is
 * set. When no SDK is left to initialize, the chain loads an interstitial and a banner. Every load
 * or show walks the queue from position 0 and moves on only when the current SDK reports an error
 * through BannerListener. The host must call init first and forward its onResume, onPause and
 * onDestroy.
 */
package com.evvevia.industries24h.ads

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.smartisutilities.LogUtils

class Advertising24h(val activity: Activity, val structure: Structure) :
    Advertising24hI {

    /**
     * SDKs in fallback order, appended as each finishes initializing; position 0 is tried first by
     * every load and show. It stays empty until the init chain reaches an SDK with a banner ID, so
     * earlier calls to showInterstitial or loadBanner do nothing.
     */
    private var sdksQueue: ArrayList<Structure.AdsSdk> = arrayListOf()

    //set of all available sdk for ads
    private var availableSdks: MutableSet<Structure.AdsSdk> = mutableSetOf()

    /**
     * Only the latest interstitial of each SDK is kept: loadSdkInterstitial replaces these fields
     * and showSdkInterstitial checks whether they are loaded.
     */
    private var adMobInterstitial: InterstitialAd? = null
    /**
     * Banner views placed in bannerLayoutContainer by loadSdkBanner; onDestroy releases both, but
     * only the AdMob one is resumed and paused.
     */
    private var adMobBanner: AdView? = null
    private var adFacebookInterstitial: com.facebook.ads.InterstitialAd? = null
    private var adFacebookBanner: com.facebook.ads.AdView? = null

    /**
     * Null until init runs, so showBanner and hideBanner do nothing before then.
     */
    private var bannerLayoutContainer: FrameLayout? = null

    /**
     * Filling the queue happens asynchronously from here, and the chain itself triggers the first
     * interstitial and banner loads when it ends.
     */
    override fun init(bannerContainer: FrameLayout) {

        bannerLayoutContainer = bannerContainer

        //mark all sdks as available, then initialize the configured banner sdk first
        availableSdks = Structure.AdsSdk.values().toMutableSet()
        initAddSdkToQueue(structure.adsBanner)


    }

    override fun onResume() {
        adMobBanner?.resume()
    }

    override fun onPause() {
        adMobBanner?.pause()
    }

    override fun onDestroy() {
        adMobBanner?.destroy()
        adFacebookBanner?.destroy()
        adFacebookInterstitial?.destroy()
    }

    /**
     * Shows the first queued SDK's interstitial that is ready; after a successful show, a new load
     * starts again from position 0.
     */
    override fun showInterstitial() {
        if (sdksQueue.isNotEmpty())
            showInterstitialQueuePosition(0)
    }

    override fun loadBanner() {
        if (sdksQueue.isNotEmpty())
            loadBannerQueuePosition(0)
    }

    override fun showBanner() {
        bannerLayoutContainer?.visibility = View.VISIBLE
    }

    override fun hideBanner() {
        // INVISIBLE keeps the container's layout space, so surrounding views do not shift when the
        // banner is hidden.
        bannerLayoutContainer?.visibility = View.INVISIBLE
    }

    /**
     * Drives the init chain together with initAddSdkToQueue: each call handles the first SDK still
     * in availableSdks, which that SDK's branch removes, so the set shrinks to empty. toMutableSet
     * keeps the enum's declaration order, so the SDKs after the configured banner SDK are queued
     * in that order. Example: with adsBanner = facebook and both banner IDs set, facebook takes
     * position 0 and admob follows.
     */
    private fun initializeRemainingSdks() {
        if (availableSdks.isNotEmpty()) {
            initAddSdkToQueue(availableSdks.first())
        } else {
            loadInterstitial()
            loadBanner()
        }

    }

    /**
     * Queues an SDK only when its banner ID is non-null, even though the queue also drives
     * interstitials. An SDK without a banner ID is only removed from availableSdks, and the chain
     * continues.
     */
    private fun initAddSdkToQueue(sdk: Structure.AdsSdk) {
        when (sdk) {
            Structure.AdsSdk.admob -> {

                if (structure.adMobBannerID != null) {
                    try {
                        // If any AdMob adapter already reports READY, the SDK counts as
                        // initialized and MobileAds.initialize is skipped. Any exception thrown
                        // while reading the status is swallowed, and the code falls through to
                        // initialize.
                        val adapterStatusMap =
                            MobileAds.getInitializationStatus().adapterStatusMap
                        adapterStatusMap.values.forEach { adapterStatus ->
                            if (adapterStatus.initializationState == AdapterStatus.State.READY) {
                                availableSdks.remove(sdk)
                                sdksQueue.add(sdk)
                                initializeRemainingSdks()
                                // forEach is inline, so this return leaves initAddSdkToQueue
                                // itself and not just the lambda. It also stops the loop at the
                                // first READY adapter.
                                return
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // Initialize the Mobile Ads SDK.
                    MobileAds.initialize(activity,
                        OnInitializationCompleteListener {
                            // Queueing waits for this callback, so the rest of the chain, and the
                            // loads at its end, run only after AdMob reports completion.
                            availableSdks.remove(sdk)
                            sdksQueue.add(sdk)
                            initializeRemainingSdks()
                        })
                } else {
                    availableSdks.remove(sdk)
                    initializeRemainingSdks()
                }

            }
            Structure.AdsSdk.facebook -> {
                if (structure.adFacebookBannerID != null) {
                    // Facebook ads init
                    AudienceNetworkAds.initialize(activity)
                    // Facebook is queued right after initialize is called, without waiting for any
                    // completion signal.
                    sdksQueue.add(sdk)
                }
                availableSdks.remove(sdk)
                initializeRemainingSdks()
            }
        }
    }

    private fun loadInterstitial() {
        if (sdksQueue.isNotEmpty())
            loadInterstitialQueuePosition(0)
    }

    /**
     * Tries queue positions in order until one SDK's interstitial loads; an error at the last
     * position ends the walk. Example: with the queue [facebook, admob] and facebook failing, only
     * the AdMob interstitial ends up loaded.
     */
    private fun loadInterstitialQueuePosition(sdkQueuePosition: Int) {
        if (sdkQueuePosition < sdksQueue.size)
            loadSdkInterstitial(sdksQueue[sdkQueuePosition], object : BannerListener {
                override fun complete(adsSdk: Structure.AdsSdk) {
                    LogUtils.log("Advertising24h", "Interstitial Loaded: " + adsSdk.name)
                }

                override fun error() {
                    LogUtils.log("Advertising24h", "Interstitial Load error: " + sdksQueue[sdkQueuePosition].name)
                    loadInterstitialQueuePosition(sdkQueuePosition + 1)
                }
            })
    }

    /**
     * Skips SDKs whose interstitial is not loaded at show time. Example: with the queue [facebook,
     * admob] and only AdMob loaded, facebook reports an error and position 1 shows AdMob.
     * loadInterstitial then restarts at position 0.
     */
    private fun showInterstitialQueuePosition(sdkQueuePosition: Int) {
        if (sdkQueuePosition < sdksQueue.size) {
            showSdkInterstitial(sdksQueue[sdkQueuePosition], object : BannerListener {
                override fun complete(adsSdk: Structure.AdsSdk) {
                    LogUtils.log("Advertising24h", "Interstitial Shown: " + adsSdk.name)
                    //load a new interstitial
                    loadInterstitial()
                }

                override fun error() {
                    LogUtils.log("Advertising24h", "Interstitial Shown error: " + sdksQueue[sdkQueuePosition].name)
                    showInterstitialQueuePosition(sdkQueuePosition + 1)
                }
            })
        }
    }

    /**
     * Reports synchronously, with complete right after show and error when nothing is loaded, so
     * the caller moves on at once.
     */
    private fun showSdkInterstitial(adsSdk: Structure.AdsSdk, bannerListener: BannerListener) {
        if (adsSdk == Structure.AdsSdk.admob) {
            if (adMobInterstitial != null && adMobInterstitial!!.isLoaded) {
                adMobInterstitial?.show()
                bannerListener.complete(adsSdk)
            } else bannerListener.error()
        } else if (adsSdk == Structure.AdsSdk.facebook) {
            if (adFacebookInterstitial != null && adFacebookInterstitial!!.isAdLoaded) {
                adFacebookInterstitial?.show()
                bannerListener.complete(adsSdk)
            } else bannerListener.error()

        }
    }

    /**
     * Creates a fresh ad object on each call and reports complete or error later from that SDK's
     * listener. A missing interstitial ID fails immediately, so the walk falls through to the next
     * SDK.
     */
    private fun loadSdkInterstitial(adsSdk: Structure.AdsSdk, bannerListener: BannerListener) {

        if (adsSdk == Structure.AdsSdk.admob) {
            if (structure.adMobInterstitialID != null) {
                adMobInterstitial = InterstitialAd(activity)
                adMobInterstitial?.adUnitId = structure.adMobInterstitialID
                adMobInterstitial?.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        bannerListener.complete(adsSdk)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        bannerListener.error()
                    }
                }

                val adRequest = AdRequest.Builder().build()
                adMobInterstitial?.loadAd(adRequest)
            } else bannerListener.error()
        }
        else if (adsSdk == Structure.AdsSdk.facebook) {
            if (structure.adFacebookInterstitialID != null) {
                // The previous Facebook interstitial is destroyed before it is replaced.
                adFacebookInterstitial?.destroy()
                adFacebookInterstitial =
                    com.facebook.ads.InterstitialAd(activity, structure.adFacebookInterstitialID)
                // Only load success and failure matter to the fallback walk; display, dismissal,
                // click and impression events are ignored.
                val interstitialAdListener = object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad?) {
                    }

                    override fun onInterstitialDismissed(ad: Ad?) {
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        bannerListener.error()
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        bannerListener.complete(adsSdk)
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }
                }
                adFacebookInterstitial?.loadAd(
                    adFacebookInterstitial?.buildLoadAdConfig()
                        ?.withAdListener(interstitialAdListener)?.build()
                )
            } else bannerListener.error()

        }
    }

    /**
     * Banner walk that works like the interstitial one: it stops at the first SDK whose banner
     * loads and otherwise tries the next position.
     */
    private fun loadBannerQueuePosition(sdkQueuePosition: Int) {
        if (sdkQueuePosition < sdksQueue.size)
            loadSdkBanner(sdksQueue[sdkQueuePosition], object : BannerListener {
                override fun complete(adsSdk: Structure.AdsSdk) {
                    LogUtils.log("Advertising24h", "Banner Loaded: " + adsSdk.name)
                }

                override fun error() {
                    LogUtils.log("Advertising24h", "Banner Load error: " + sdksQueue[sdkQueuePosition].name)
                    loadBannerQueuePosition(sdkQueuePosition + 1)
                }
            })
    }

    private fun loadSdkBanner(adsSdk: Structure.AdsSdk, bannerListener: BannerListener) {

        // Clears the previous banner view before adding the new one, so a fallback attempt
        // replaces the failed SDK's view instead of stacking on it.
        bannerLayoutContainer?.removeAllViews()
        // Full width, with the height wrapped to the banner view's own size.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        if (adsSdk == Structure.AdsSdk.admob) {

            // isNullOrBlank is stricter than the null check in initAddSdkToQueue. A blank ID can
            // therefore be queued, fail here and fall through to the next SDK.
            if (!structure.adMobBannerID.isNullOrBlank()) {

                // The previous AdMob banner is destroyed before it is replaced; only the latest
                // reference receives resume, pause and destroy.
                adMobBanner?.destroy()
                adMobBanner = AdView(activity)

                adMobBanner?.setAdSize(AdSize.SMART_BANNER)
                adMobBanner?.adUnitId = structure.adMobBannerID

                // The view is in the container before loadAd, so a loaded banner appears without
                // another layout step.
                bannerLayoutContainer?.addView(adMobBanner, 0, params)

                val adRequest = AdRequest.Builder().build()

                adMobBanner?.adListener = object : AdListener() {

                    override fun onAdLoaded() {
                        bannerListener.complete(adsSdk)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        bannerListener.error()
                    }
                }
                adMobBanner?.loadAd(adRequest)
            } else bannerListener.error()

        } else if (adsSdk == Structure.AdsSdk.facebook) {
            if (!structure.adFacebookBannerID.isNullOrBlank()) {
                adFacebookBanner?.destroy()
                // BANNER_HEIGHT_90 gives the Facebook banner a fixed height, while AdMob uses
                // SMART_BANNER.
                adFacebookBanner = com.facebook.ads.AdView(activity, structure.adFacebookBannerID, com.facebook.ads.AdSize.BANNER_HEIGHT_90)
                bannerLayoutContainer?.addView(adFacebookBanner, 0, params)
                val bannerAdListener = object : com.facebook.ads.AdListener {
                    override fun onError(ad: Ad?, adError: AdError?) {
                        bannerListener.error()
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        bannerListener.complete(adsSdk)
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }
                }
                adFacebookBanner?.loadAd(adFacebookBanner?.buildLoadAdConfig()?.withAdListener(bannerAdListener)?.build())
            } else bannerListener.error()

        }

    }

    /**
     * Serves both banner and interstitial loads and shows. complete carries the SDK that
     * succeeded, and error carries nothing, so each caller names and skips the failed SDK by its
     * captured queue position.
     */
    interface BannerListener {
        fun complete(adsSdk: Structure.AdsSdk)
        fun error()
    }

}
