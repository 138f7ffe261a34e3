package com.duapps.ad.entity;

import java.util.List;

/**
 * One page of the ad server's list.
 */
public class AdModel {
    /**
     * The paging counters are kept as sent; nothing here checks them against adList.
     */
    public List<AdData> adList;
    public int totalCount;
    public int pageSize;
    public int pageNum;
}
