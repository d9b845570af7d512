/*
 * Contract for showing an ad: show takes the ad and a listener for start, completion with
 * duration, click and back; dismiss removes it.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.content.Context;

import com.ralsadex.ad.info.AdsInfo;

public interface IEnforceAd {

    interface BullyScreenAdListener {

        void onAdStart();
        void onAdComplete(AdsInfo adsInfo, long duration);
        void onAdClick(AdsInfo adsInfo);
        void onAdBack();
    }

    void show(Context context, AdsInfo adsInfo, BullyScreenAdListener listener);

    void dismiss();
}
