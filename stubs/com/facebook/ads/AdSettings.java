/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the ad settings, where
 * addTestDevice records a test device id.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new LinkedHashSet<String>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
