/*
 * Common shape of a loaded ad of any network: view registration and container binding, teardown,
 * text and media URLs, rating, type code, network name and the underlying SDK objects.
 */
package com.duapps.ad.entity.base;

import android.view.View;

import com.duapps.ad.AdContainer;

public interface AdItem {
    void registerView(View v);

    void bindContainer(AdContainer container);

    public void destroy();

    public String getTitle();

    public String getDescription();

    public String getIconUrl();

    public String getImageUrl();

    public String getCallToAction();

    public float getRating();

    public int getAdType();

    public Object getNativeAd();

    public String getNetworkName();

    public Object getRawAd();
}
