/* Stand-in for Google Mobile Ads' MobileAds: initialize reports completion on the main looper,
   after which the single adapter reports READY (NOT_READY before). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {

    private static final String ADAPTER = "com.google.android.gms.ads.MobileAds";

    private static volatile boolean initialized;

    private MobileAds() {
    }

    /**
     * Only sets a flag on the main looper and reports it. Unlike Google Mobile Ads, no SDK or
     * mediation adapters are started.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationComplete(getInitializationStatus());
        });
    }

    public static InitializationStatus getInitializationStatus() {
        AdapterStatus.State state = initialized ? AdapterStatus.State.READY : AdapterStatus.State.NOT_READY;
        AdapterStatus status = () -> state;
        return () -> Collections.singletonMap(ADAPTER, status);
    }
}
