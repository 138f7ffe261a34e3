/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a load's error, its
 * code a() and its message b().
 */
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
