/*
 * Stand-in for the ad library's native ad loader (an ad service, not rebuilt here): it loads one
 * native ad through Facebook for the first id and hands it on as an AdItem of network "fb".
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.base.AdItem;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.AdListener;

import java.util.EnumSet;
import java.util.List;

public class NativeAdLoader {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private AdItem ad;

    public NativeAdLoader(Context context, int sid, List<String> ids, int cacheSize, String tag) {
        this.context = context;
        this.placementId = ids.isEmpty() ? null : ids.get(0);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final NativeAd fbAd = new NativeAd(context, placementId);
        fbAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                ad = new FacebookItem(fbAd);
                if (listener != null) {
                    listener.onAdLoaded(NativeAdLoader.this);
                }
            }

            @Override
            public void onError(Ad failed, com.facebook.ads.AdError error) {
                if (listener != null) {
                    listener.onError(NativeAdLoader.this, new AdError(error.getErrorCode(), error.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked(Ad clicked) {
                if (listener != null) {
                    listener.onClick(NativeAdLoader.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad shown) {
            }
        });
        fbAd.loadAd(EnumSet.of(NativeAd.MediaCacheFlag.ICON));
    }

    public AdItem getAd() {
        return ad;
    }

    public void destroy() {
        listener = null;
        ad = null;
    }

    private static class FacebookItem implements AdItem {
        private final NativeAd fbAd;

        FacebookItem(NativeAd fbAd) {
            this.fbAd = fbAd;
        }

        public void registerView(View v) {
        }

        public void bindContainer(AdContainer container) {
        }

        public void destroy() {
        }

        public String getTitle() {
            return null;
        }

        public String getDescription() {
            return null;
        }

        public String getIconUrl() {
            return null;
        }

        public String getImageUrl() {
            return null;
        }

        public String getCallToAction() {
            return null;
        }

        public float getRating() {
            return 0;
        }

        public int getAdType() {
            return 0;
        }

        public Object getNativeAd() {
            return fbAd;
        }

        public String getNetworkName() {
            return "fb";
        }

        public Object getRawAd() {
            return fbAd;
        }
    }
}
