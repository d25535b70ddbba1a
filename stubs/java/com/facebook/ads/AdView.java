/* Stand-in for Facebook Audience Network's AdView: a banner that loads when its placement id is
   well-formed (digits "_" digits) and otherwise reports a no-fill error; the result is posted to
   the main looper. Once loaded it shows as a plain green bar; before that, nothing. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.regex.Pattern;

public class AdView extends View implements Ad {

    private static final Pattern PLACEMENT_ID = Pattern.compile("^\\d+_\\d+$");
    private static final int COLOR = 0xFF2E7D32;

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public LoadAdConfig<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        adListener = config != null ? config.listener : null;
        boolean ok = placementId != null && PLACEMENT_ID.matcher(placementId).matches();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (ok) {
                loaded = true;
                setBackgroundColor(COLOR);
                requestLayout();
                if (adListener != null) adListener.onAdLoaded(this);
            } else if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = loaded ? Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
