/* Stand-in for Facebook Audience Network's load-ad configs and their builders: one type for
   both, holding the listener that loadAd reports to. */
package com.facebook.ads;

public final class LoadAdConfig<L extends AdListener> {

    L listener;

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
