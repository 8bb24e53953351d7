// A stand-in for the Facebook Audience Network SDK's InterstitialAdListener (not served here): only what the app calls.
package com.facebook.ads;

/**
 * Callbacks of an InterstitialAd. With the stand-in only onError is ever called.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
