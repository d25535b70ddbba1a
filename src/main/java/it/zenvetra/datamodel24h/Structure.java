/*
 * Holds the app structure the server sends: ad ids per SDK, graphics properties, supported devices
 * and orientations, the start action, the dashboard and adv urls, the side menu and the banner
 * picture urls. The getters for the enums and for grafixProperties substitute a default when the
 * value is absent. Every other getter returns the field as stored, null included.
 */
package it.zenvetra.datamodel24h;

import it.zenvetra.smartisgrafix.GrafixProperties;

import java.io.Serializable;

/**
 * The app's structure as the server sends it (appInit): ads, colours and fonts, the devices and
 * orientations it runs on, the start action and the addresses of the dashboard and overlays.
 */
public class Structure implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum AdsSdk {admob, facebook}

    public enum DeviceSupport {ALL, SMARTPHONE, TABLET}

    public enum Orientation {LANDSCAPE, PORTRAIT, ALL}

    private AdsSdk adsBanner;
    private String adMobBannerID;
    private String adMobInterstitialID;
    private String adFacebookBannerID;
    private String adFacebookInterstitialID;
    private GrafixProperties grafixProperties;
    private DeviceSupport deviceSupport;
    private Orientation orientation;
    private DoAction onStart;
    private String urlDashboard;
    private String urlAdv;
    /**
     * As a primitive int it is never null, and an unset value reads as 0.
     */
    private int shareBanner24h;
    private SideMenu sideMenu;
    /**
     * Share24hUtils.getBannerPicture returns this as is. checkAndSaveShareImage does nothing when
     * it is null.
     */
    private String urlBannerPicture;
    private String urlBannerPictureFacebook;

    // Missing enums read as their widest value: admob first, every device, every orientation.
    public AdsSdk getAdsBanner() {
        return adsBanner == null ? AdsSdk.admob : adsBanner;
    }

    public String getAdMobBannerID() {
        return adMobBannerID;
    }

    public String getAdMobInterstitialID() {
        return adMobInterstitialID;
    }

    public String getAdFacebookBannerID() {
        return adFacebookBannerID;
    }

    public String getAdFacebookInterstitialID() {
        return adFacebookInterstitialID;
    }

    public GrafixProperties getGrafixProperties() {
        // When absent, each call returns a new GrafixProperties, so changes made to it are not
        // kept on this Structure.
        return grafixProperties == null ? new GrafixProperties() : grafixProperties;
    }

    public DeviceSupport getDeviceSupport() {
        return deviceSupport == null ? DeviceSupport.ALL : deviceSupport;
    }

    public Orientation getOrientation() {
        return orientation == null ? Orientation.ALL : orientation;
    }

    /**
     * Unlike the enums, there is no fallback here, so callers get null when the server sent no
     * start action.
     */
    public DoAction getOnStart() {
        return onStart;
    }

    public String getUrlDashboard() {
        return urlDashboard;
    }

    public String getUrlAdv() {
        return urlAdv;
    }

    public int getShareBanner24h() {
        return shareBanner24h;
    }

    public SideMenu getSideMenu() {
        return sideMenu;
    }

    public String getUrlBannerPicture() {
        return urlBannerPicture;
    }

    public String getUrlBannerPictureFacebook() {
        return urlBannerPictureFacebook;
    }
}
