/*
 * Null-object BaseAd: the shared EMPTY instance has no context, sid 1 and zero timeout, ignores
 * notify changes and never offers an ad.
 */
package com.duapps.ad.entity.base;

/**
 * 无广告情况下使用的实现。
 */
public class EmptyAd extends BaseAd {
    public static final EmptyAd EMPTY = new EmptyAd();

    public EmptyAd() {
        super(null, 1, 0);
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabled) {

    }

    @Override
    public Object getAd() {
        return null;
    }

    @Override
    public int getAvailableCount() {
        return 0;
    }
}
