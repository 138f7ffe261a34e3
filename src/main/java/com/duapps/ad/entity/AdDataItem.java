/*
 * Adapts one AdData to the AdItem interface: each getter reads a field of the wrapped data, and
 * getNativeAd and getRawAd both return the AdData itself. The view, container and destroy hooks do
 * nothing, and the constructor keeps only the data, dropping the context, listener and tag.
 */
package com.duapps.ad.entity;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdContainer;
import com.duapps.ad.AdEventListener;
import com.duapps.ad.entity.base.AdItem;

/**
 * An AdItem over one AdData of the ad server's list.
 */
public class AdDataItem implements AdItem {
    private final AdData data;

    public AdDataItem(Context context, AdData data, AdEventListener listener, String tag) {
        this.data = data;
    }

    public AdData getAdData() {
        return data;
    }

    @Override
    public void registerView(View v) {
        // the offer wall's host handles clicks on its list rows
    }

    @Override
    public void bindContainer(AdContainer container) {
        // list ads need no container
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getTitle() {
        return data.title;
    }

    @Override
    public String getDescription() {
        return data.shortDesc;
    }

    @Override
    public String getIconUrl() {
        return data.iconUrl;
    }

    @Override
    public String getImageUrl() {
        return data.imageUrl;
    }

    @Override
    public String getCallToAction() {
        return data.buttonText;
    }

    @Override
    public float getRating() {
        return data.rating;
    }

    @Override
    public int getAdType() {
        // The raw type code of the data, e.g. 2 for an app to install.
        return data.type;
    }

    @Override
    public Object getNativeAd() {
        return data;
    }

    @Override
    public String getNetworkName() {
        // Every item of this class reports the same fixed network name, "dl".
        return "dl";
    }

    @Override
    public Object getRawAd() {
        return data;
    }
}
