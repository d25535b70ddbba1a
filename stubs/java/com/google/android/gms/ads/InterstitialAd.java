/* Stand-in for Google Mobile Ads' InterstitialAd: loads when its unit id is well-formed
   ("ca-app-pub-" + 16 digits + "/" + 10 digits) and otherwise fails with no fill; the result is
   posted to the main looper. show() only uses up a loaded ad: it is then no longer loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public final class InterstitialAd {

    private static final Pattern AD_UNIT_ID = Pattern.compile("^ca-app-pub-\\d{16}/\\d{10}$");

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        // A null unit id fails with no fill here, while the real class throws
        // IllegalStateException.
        boolean ok = adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
    }
}
