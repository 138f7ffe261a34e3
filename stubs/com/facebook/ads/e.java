/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the ad settings, where
 * a(id) records a test device id.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class e {
    static final Set<String> testDevices = new LinkedHashSet<String>();

    public static synchronized void a(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
