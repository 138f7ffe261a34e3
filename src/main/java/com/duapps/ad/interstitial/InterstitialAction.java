package com.duapps.ad.interstitial;

/**
 * Local broadcasts sent when an interstitial of a sid is shown or closed.
 */
public enum InterstitialAction {
    INTERSTITIAL_AD_PRESENT,
    INTERSTITIAL_AD_DISMISSED;

    /**
     * The broadcast action of this event for the sid.
     */
    public String getAction(int sid) {
        // INTERSTITIAL_AD_PRESENT for sid 10001 gives
        // "com.duapps.ad.interstitial.INTERSTITIAL_AD_PRESENT.10001".
        return "com.duapps.ad.interstitial." + name() + "." + sid;
    }
}
