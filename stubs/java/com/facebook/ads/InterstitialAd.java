/* Stand-in for Facebook Audience Network's InterstitialAd: loads when its placement id is
   well-formed (digits "_" digits) and otherwise reports a no-fill error; the result is posted to
   the main looper. show() only uses up a loaded ad (calling onInterstitialDisplayed); it is then
   no longer loaded. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public class InterstitialAd implements Ad {

    private static final Pattern PLACEMENT_ID = Pattern.compile("^\\d+_\\d+$");

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        adListener = config != null ? config.listener : null;
        boolean ok = placementId != null && PLACEMENT_ID.matcher(placementId).matches();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (ok) {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(this);
            } else if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Unlike the real SDK, this stub never calls onInterstitialDismissed.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        if (adListener != null) adListener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }
}
