/*
 * Holds shared static state for the feed block, namely a media view, the current FeedElement, a
 * shadow layout, top listeners, a state callback and a top flag, and passes top hit and miss
 * events on. onTopMiss hides the current element's feed and runs each listener's first function;
 * onTopHit shows the feed and runs each listener's second function.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import com.bytedance.common.utility.Logger;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FeedBlockHelper {
    public  static SimpleMediaView mediaView;
    public  static FeedElement currentElement;
    public  static ShadowRelativeLayout shadowLayout;
    /**
     * In each pair, onTopMiss runs the first function and onTopHit runs the second, in list order.
     */
    public static List<Pair<Function0<Unit>,Function0<Unit>>> topListeners = new LinkedList();
    public  static Function1<Boolean, Unit> stateCallback = null;
    public  static boolean isTop = false;

    public void onTopMiss() {
        Logger.d("FeedBlockHelper","onTopMiss");
        if(currentElement != null) {
            currentElement.hideFeed();
        }
        for(Pair<Function0<Unit>,Function0<Unit>> item: topListeners) {
            item.getFirst().invoke();
        }
    }

    public void onTopHit() {
        Logger.d("FeedBlockHelper","onTopHit");
        if(currentElement != null) {
            currentElement.showFeed();
        }
        for(Pair<Function0<Unit>,Function0<Unit>> item: topListeners) {
            item.getSecond().invoke();
        }
    }
    public void onReset() {

    }
}
