/*
 * Drives Advertising24h with structures parsed from JSON. adsBanner picks the SDK tried first, and
 * the IDs decide which loads succeed here: ADMOB and FACEBOOK load, while "ca-app-pub-bad" and
 * "bad" fail. Each test puts the ads in a FrameLayout of a freshly built activity, calls init and
 * drains the main looper. It then checks which banner ended up in the container or, for
 * interstitials, reads private fields by reflection.
 */
package com.evvevia.industries24h.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.GsonUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Banners and interstitials through the queue of ad SDKs, on the stand-ins of both SDKs; whether
 * the stand-in MobileAds is already initialized (by an earlier test) must not matter.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    private static final String ADMOB = "ca-app-pub-1234567890123456/1234567890";
    private static final String FACEBOOK = "123456_7890";

    /**
     * start casts this container's context back to the activity and passes it to Advertising24h.
     */
    private final FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());

    private Advertising24h start(String json) {
        Advertising24h ads = new Advertising24h((Activity) container.getContext(),
                GsonUtils.getInstance().deserialize(Structure.class, json));
        ads.init(container);
        return ads;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoadedFacebookBanner() {
        // Exactly one banner must be attached, and it must be the Facebook one.
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        // only a loaded stand-in banner takes up height
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(banner.getMeasuredHeight() > 0);
    }

    @Test
    public void configuredBannerSdkComesFirst() {
        start("{\"adsBanner\":\"facebook\",\"adMobBannerID\":\"" + ADMOB + "\",\"adFacebookBannerID\":\"" + FACEBOOK + "\"}");
        idle();
        assertLoadedFacebookBanner();
    }

    @Test
    public void failingBannerFallsBackToNextSdk() {
        // AdMob is tried first with an ID that fails to load, so the Facebook banner must end up
        // as the only child.
        start("{\"adsBanner\":\"admob\",\"adMobBannerID\":\"ca-app-pub-bad\",\"adFacebookBannerID\":\"" + FACEBOOK + "\"}");
        idle();
        assertLoadedFacebookBanner();
    }

    @Test
    public void interstitialFallsBackAndShowsOnlyOnceLoaded() throws Exception {
        Advertising24h ads = start("{\"adsBanner\":\"facebook\",\"adMobBannerID\":\"" + ADMOB + "\",\"adMobInterstitialID\":\""
                + ADMOB + "\",\"adFacebookBannerID\":\"" + FACEBOOK + "\",\"adFacebookInterstitialID\":\"bad\"}");
        ads.showInterstitial(); // nothing loaded yet: shows nothing, uses nothing up
        idle();

        // Facebook was given a failing interstitial ID, so after idle only the AdMob interstitial
        // should be loaded.
        com.facebook.ads.InterstitialAd facebook = field(ads, "adFacebookInterstitial");
        InterstitialAd admob = field(ads, "adMobInterstitial");
        assertFalse(facebook.isAdLoaded());
        assertTrue(admob.isLoaded());

        ads.showInterstitial();
        // Showing the interstitial uses up the loaded ad.
        assertFalse(admob.isLoaded());
        // a shown interstitial is replaced by a new one, loaded through the same queue
        idle();
        InterstitialAd next = field(ads, "adMobInterstitial");
        assertNotSame(admob, next);
        assertTrue(next.isLoaded());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Advertising24h ads, String name) throws Exception {
        Field field = Advertising24h.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(ads);
    }
}
