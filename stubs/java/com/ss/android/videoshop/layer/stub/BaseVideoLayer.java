package com.ss.android.videoshop.layer.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video shop's layer: a part of the player with its own views (made by
 * onCreateView when the layer is added) that hears the events it lists in getSupportEvents.
 * Layers are ordered and found by getZIndex.
 */
public abstract class BaseVideoLayer {
    private LayerHostMediaLayout host;
    private final List<View> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMsg(msg);
        return true;
    });

    public abstract int getZIndex();

    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        return null;
    }

    public ArrayList<Integer> getSupportEvents() {
        return new ArrayList<>();
    }

    public boolean handleVideoEvent(IVideoLayerEvent event) {
        return false;
    }

    public LayerStateInquirer getLayerStateInquirer() {
        return null;
    }

    public boolean isShowing() {
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Called when the layer is added to a host; makes its views unless they come later. */
    public void onRegister(ILayerHost host) {
        this.host = (LayerHostMediaLayout) host;
        if (!isLateInit()) {
            addViews();
        }
    }

    public void onUnregister(ILayerHost host) {
        handler.removeCallbacksAndMessages(null);
        if (this.host != null) {
            for (View v : views) {
                this.host.getLayerRootContainer().removeView(v);
            }
        }
        views.clear();
        this.host = null;
    }

    boolean isLateInit() {
        return false;
    }

    void addViews() {
        if (host == null || !views.isEmpty()) {
            return;
        }
        List<Pair<View, RelativeLayout.LayoutParams>> made = onCreateView(host.getContext(), LayoutInflater.from(host.getContext()));
        if (made != null) {
            for (Pair<View, RelativeLayout.LayoutParams> p : made) {
                views.add(p.first);
                host.addLayerView(this, p.first, p.second);
            }
        }
    }

    /** The handler whose messages come to handleMsg on the main thread. */
    public Handler getHandler() {
        return handler;
    }

    public void handleMsg(Message msg) {
    }

    /** The view group that holds the views of all layers of the host. */
    public ViewGroup getLayerRootContainer() {
        return host == null ? null : host.getLayerRootContainer();
    }

    /** Whether the layer of this z-index is added to the same host and shows a view. */
    public boolean isLayerShowing(int zIndex) {
        BaseVideoLayer layer = host == null ? null : host.getLayer(zIndex);
        return layer != null && layer.isShowing();
    }

    public boolean isLayerShowing(int[] zIndexes) {
        for (int zIndex : zIndexes) {
            if (isLayerShowing(zIndex)) {
                return true;
            }
        }
        return false;
    }

    public ILayerHost getHost() {
        return host;
    }

    public LayerHostMediaLayout getLayerHostMediaLayout() {
        return host;
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public PlayEntity getPlayEntity() {
        return host == null ? null : host.getPlayEntity();
    }

    public VideoStateInquirer getVideoStateInquirer() {
        return host == null ? null : host.getVideoStateInquirer();
    }

    public void notifyEvent(IVideoLayerEvent event) {
        if (host != null) {
            host.notifyEvent(event);
        }
    }

    public void execCommand(IVideoLayerCommand command) {
        if (host != null) {
            host.execCommand(command);
        }
    }
}
