/*
 * Base controller for one ad slot, identified by sid, holding its context, timeout, extra request
 * info and state flags that subclasses share. The pool size, ad and available count getters
 * default to empty results for subclasses to override. The built-in eventListener forwards errors
 * to the registered BaseAdListener only while notify is enabled, and forwards clicks whenever a
 * listener is set.
 */
package com.duapps.ad.entity.base;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.AdEventListener;
import com.duapps.ad.common.utils.SidValidator;

public class BaseAd<T> {
    protected Context context;
    protected int sid;
    public volatile boolean loading;
    public volatile boolean failed;
    public volatile boolean refreshing;
    protected BaseAdListener listener;
    public long loadTime;
    public long timeout;
    public volatile boolean suppressErrors;
    public String extraInfo;
    private boolean notifyEnabled;
    protected AdEventListener eventListener = new AdEventListener() {

        @Override
        public void onAdLoaded(AdItem ad) {

        }

        @Override
        public void onAdError(AdError error) {
            // Errors stay silent until setNotifyEnabled(true) has been called.
            if (listener != null && notifyEnabled) {
                listener.onAdError(BaseAd.this, error);
            }
        }

        @Override
        public void onAdClicked() {
            // No ad comes with this event, so the owner is told of the click without one.
            if (null != listener) {
                listener.onAdClicked(null);
            }
        }
    };

    public int maxRetries;

    public BaseAd(Context context, int sidParam, long timeoutParam) {
        // Extra info defaults to an empty string.
        this(context, sidParam, timeoutParam, "");
    }

    public BaseAd(Context context, int sidParam, long timeoutParam, String extraInfoParam) {
        timeout = timeoutParam;
        this.context = context;
        sid = sidParam;
        extraInfo = extraInfoParam;
        // The sid check runs only after every field has been assigned.
        SidValidator.validate(sid);
    }


    public int getPoolSize() {
        return 0;
    }


    public void setNotifyEnabled(boolean notifyEnabledParam) {
        notifyEnabled = notifyEnabledParam;
    }

    public T getAd() {
        return null;
    }

    public int getAvailableCount() {
        return 0;
    }

    public void setListener(BaseAdListener listener) {
        this.listener = listener;
    }
}
