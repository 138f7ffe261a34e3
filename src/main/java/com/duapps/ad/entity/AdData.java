package com.duapps.ad.entity;

/**
 * One ad of the ad server's list.
 */
public class AdData {
    /**
     * Only the constructor's five fields are set there; the others stay null or 0 until assigned.
     */
    public long id;
    /** The sid the ad was served for. */
    public String sid;
    /** 2 for an app to install. */
    public int type;
    /** The advertised app's package. */
    public String pkg;
    public String title;
    public String shortDesc;
    public String iconUrl;
    public String imageUrl;
    public String buttonText;
    public float rating;

    public AdData(long id, String sid, int type, String pkg, String title) {
        this.id = id;
        this.sid = sid;
        this.type = type;
        this.pkg = pkg;
        this.title = title;
    }
}
