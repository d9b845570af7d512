package com.ixigua.ad.ui.card.view.base;

import com.ixigua.ecommerce.ad.commodity.card.api.CommodityCard;
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean;

/** Stand-in for the ixigua ad card view: the large card, which clears its data on release. */
public interface ICardView<T extends CommodityAdInfoBean> extends CommodityCard {
    boolean isValid();

    void clearData();

    @Override
    default boolean isCard() {
        return true;
    }

    @Override
    default void release() {
        clearData();
    }
}
