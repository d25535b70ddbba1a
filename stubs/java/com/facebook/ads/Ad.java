/* Stand-in for Facebook Audience Network's Ad: common type of banners and interstitials. */
package com.facebook.ads;

public interface Ad {
}
