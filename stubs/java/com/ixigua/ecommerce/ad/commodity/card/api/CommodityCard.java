package com.ixigua.ecommerce.ad.commodity.card.api;

import android.view.View;

import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean;

/** Stand-in for the ixigua commodity ad card API: a view that shows a commodity ad. */
public interface CommodityCard {
    void setAdInfo(CommodityAdInfoBean info);

    View getView();

    /** The large card (true) or the small label (false). */
    boolean isCard();

    void release();
}
