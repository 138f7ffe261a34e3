/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the ad type that the
 * listeners receive.
 */
package com.facebook.ads;

public interface Ad {
}
