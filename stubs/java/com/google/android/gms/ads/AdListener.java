// Stand-in for Google Mobile Ads' AdListener: the ad's events, each doing nothing unless
// overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
