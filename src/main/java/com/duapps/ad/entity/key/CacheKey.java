/*
 * Immutable key of network, placement and ad type; its string form joins network and placement
 * with a fixed separator and leaves out the ad type.
 */
package com.duapps.ad.entity.key;

public class CacheKey {
    private final String network;
    private final String placementId;
    private final int adType;


    public CacheKey(String network, String placementId, int adType) {
        this.network = network;
        this.placementId = placementId;
        this.adType = adType;
    }

    @Override
    public String toString() {
        return network + "$$%" + placementId;
    }
}
