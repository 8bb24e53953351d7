// A stand-in for Google Mobile Ads' InterstitialAd (not served here): only what the app calls.
// No ad ever loads: isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. This build has no ad service, so a request fails with "no fill" (3) and
 * nothing is ever shown.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Tells the listener, if one is set yet, that no ad was found.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing: there is never a loaded ad.
     */
    public void show() {
    }
}
