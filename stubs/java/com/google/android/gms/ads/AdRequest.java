/* Stand-in for Google Mobile Ads' AdRequest: an empty request, made with AdRequest.Builder. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code reported when the network has no ad for the unit. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
