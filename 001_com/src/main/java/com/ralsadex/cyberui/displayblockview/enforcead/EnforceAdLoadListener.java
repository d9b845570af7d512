package com.ralsadex.cyberui.displayblockview.enforcead;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.cyberui.middleware.util.Logger;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;

/**
 * Bridges the AdMaterialManager load callback to the Single created in getAdMaterial.
 */
class EnforceAdLoadListener extends AdMaterialManager.AdLoadListener {
    final EnforceAdManager enforceAdManager;
    final SingleEmitter e;
        EnforceAdLoadListener(EnforceAdManager enforceAdManager, SingleEmitter e) {
                this.enforceAdManager = enforceAdManager;
                this.e = e;
        }
            @Override
            public void loadCompleted(String adId, int retCode, ArrayList<AdsInfo> adsInfoList) {
                Logger.d("EnforceAdManager", "loadCompleted():: adId = " + adId + " retCode = " + retCode + " adsInfoList = " + adsInfoList);
                // Both codes count as success. The list may still be empty (a null list is passed
                // on as empty), and onSuccess in EnforceAdManager handles that.
                if (retCode == 0 || retCode == 120) {
                    e.onSuccess(adsInfoList != null ? adsInfoList : new ArrayList<AdsInfo>());
                } else {
                    // tryOnError drops the error if the Single has already been disposed instead
                    // of routing it to the global RxJava handler.
                    e.tryOnError(new Exception("download error for adId " + adId + " retCode = " + retCode));
                }
            }

    }
