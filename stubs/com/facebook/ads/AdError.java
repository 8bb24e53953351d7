// A stand-in for the Facebook Audience Network SDK's AdError (not served here): only what the app calls.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
