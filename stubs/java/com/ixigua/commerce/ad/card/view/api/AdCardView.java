package com.ixigua.commerce.ad.card.view.api;

import com.ixigua.ecommerce.ad.commodity.card.api.CommodityCard;

/** Stand-in for the ixigua small ad card view, which clears its data on release. */
public interface AdCardView extends CommodityCard {
    void clearAdInfo();

    boolean isLoadDeferred();

    @Override
    default boolean isCard() {
        return false;
    }

    @Override
    default void release() {
        clearAdInfo();
    }
}
