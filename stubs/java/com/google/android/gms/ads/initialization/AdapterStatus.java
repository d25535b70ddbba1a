/* Stand-in for Google Mobile Ads' AdapterStatus: the initialization state of one mediation adapter. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    enum State { NOT_READY, READY }

    State getInitializationState();
}
