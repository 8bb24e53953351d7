// A stand-in for the Facebook Audience Network SDK's Ad (not served here): only what the app calls. No ad ever loads.
package com.facebook.ads;

/**
 * An ad, as handed to the listener's callbacks.
 */
public interface Ad {
}
