/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native ad's callbacks.
 */
package com.facebook.ads;

public interface d {
    /** Loaded. */
    void a(Ad ad);

    /** Failed to load. */
    void a(Ad ad, AdError error);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);
}
