// A stand-in for the Facebook Audience Network SDK's InterstitialAd (not served here): only what the app calls.
// No ad ever loads: loadAd reports onError to the listener.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad for one placement. This build has no ad service, so loading always fails.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener, at once, that no ad could be loaded.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad service in this build (placement " + placementId + ")"));
        }
    }

    /**
     * Returns false: there is never a loaded ad to show.
     */
    public boolean show() {
        return false;
    }
}
