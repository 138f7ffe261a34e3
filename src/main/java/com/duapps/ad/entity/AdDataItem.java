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
    private AdEventListener listener;

    public AdDataItem(Context context, AdData data, AdEventListener listener, String tag) {
        this.data = data;
        this.listener = listener;
    }

    public AdData getAdData() {
        return data;
    }

    /**
     * A click on the view is passed to the listener, when there is one.
     */
    @Override
    public void registerView(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    @Override
    public void bindContainer(AdContainer container) {
        // list ads need no container
    }

    @Override
    public void destroy() {
        listener = null;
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
        return data.type;
    }

    @Override
    public Object getNativeAd() {
        return data;
    }

    @Override
    public String getNetworkName() {
        return "dl";
    }

    @Override
    public Object getRawAd() {
        return data;
    }
}
