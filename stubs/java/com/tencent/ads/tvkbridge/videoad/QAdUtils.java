package com.tencent.ads.tvkbridge.videoad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;

import java.io.File;
import java.util.ArrayList;

/** Stand-in for the video ad SDK's bridge helpers (the ad SDK can't be had): requests, ad lists and the ad player's view. */
public class QAdUtils {

    /** The activity that shows the view, or null. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The request for the ad type of the video; null without the video. */
    public static AdRequest createAdRequest(int adType, Context context, QAdVideoInfo videoInfo, QAdUserInfo userInfo,
                                            QAdCommonInfo commonInfo) {
        if (videoInfo == null) {
            return null;
        }
        return new AdRequest(String.valueOf(videoInfo.getAdRequestParamMap().get("vid")), videoInfo.getCid(), adType);
    }

    public static long getAllDuration(AdVideoItem[] items) {
        long duration = 0;
        if (items != null) {
            for (AdVideoItem item : items) {
                duration += item.getDuration();
            }
        }
        return duration;
    }

    public static ArrayList<QAdVideoItem> convertQAdVideoList(AdVideoItem[] items, String cid) {
        ArrayList<QAdVideoItem> list = new ArrayList<>();
        if (items != null) {
            for (AdVideoItem item : items) {
                list.add(new QAdVideoItem(item.getVid(), item.getUrl(), "", item.getCachePath(), item.getDuration()));
            }
        }
        return list;
    }

    public static boolean isAllAdVideoCached(AdVideoItem[] items) {
        if (items == null || items.length == 0) {
            return false;
        }
        for (AdVideoItem item : items) {
            if (item.getCachePath() == null || !new File(item.getCachePath()).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static void addViewToParentCenter(ViewGroup parent, View view) {
        Utils.removeView(view);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static IQAdPlayerView createQAdPlayerView(Context context) {
        return new SurfacePlayerView(context);
    }

    /** The ad player's view: a surface whose holder is the render target once created. */
    private static class SurfacePlayerView implements IQAdPlayerView, SurfaceHolder.Callback {
        private final SurfaceView view;
        private IQAdPlayerViewCallback callback;
        private boolean ready;

        SurfacePlayerView(Context context) {
            view = new SurfaceView(context);
            view.getHolder().addCallback(this);
        }

        @Override
        public View getPlayerView() {
            return view;
        }

        @Override
        public Object getRender() {
            return view.getHolder();
        }

        @Override
        public boolean isPlayerViewReady() {
            return ready;
        }

        @Override
        public void setOpaqueInfo(boolean opaque) {
            view.setZOrderMediaOverlay(!opaque);
        }

        @Override
        public void setPlayerCallback(IQAdPlayerViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setVideoWidthAndHeight(int width, int height) {
            view.getHolder().setFixedSize(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ready = true;
            IQAdPlayerViewCallback c = callback;
            if (c != null) {
                c.onViewCreated(holder, view.getWidth(), view.getHeight());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            IQAdPlayerViewCallback c = callback;
            if (c != null) {
                c.onViewChanged(holder, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ready = false;
            IQAdPlayerViewCallback c = callback;
            if (c != null) {
                c.onViewDestroyed(holder);
            }
        }
    }
}
