// A stand-in for Google Mobile Ads' AdRequest (not served here): only what the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing, as nothing is ever fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
