package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video shop's layer host: holds the layers of a SimpleMediaView, their views
 * stacked by z-index in one layer root container, and passes each event to the layers that
 * listen for its type.
 */
public class LayerHostMediaLayout extends RelativeLayout implements ILayerHost {
    private final SimpleMediaView mediaView;
    private final List<BaseVideoLayer> layers = new ArrayList<>();
    private final RelativeLayout layerRoot;
    private final Map<View, BaseVideoLayer> owners = new IdentityHashMap<>();

    public LayerHostMediaLayout(Context context, SimpleMediaView mediaView) {
        super(context);
        this.mediaView = mediaView;
        layerRoot = new RelativeLayout(context);
        addView(layerRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays on in this resolution (the stand-in only records it). */
    public void setResolution(Resolution resolution, boolean byUser) {
        mediaView.setResolution(resolution);
    }

    /** The size of the video the texture shows; the stand-in shows none. */
    public void setVideoSize(int width, int height) {
    }

    public RelativeLayout getLayerRootContainer() {
        return layerRoot;
    }

    public void addLayers(BaseVideoLayer... added) {
        for (BaseVideoLayer layer : added) {
            if (layer == null || layers.contains(layer) || getLayer(layer.getZIndex()) != null) {
                continue;
            }
            int i = 0;
            while (i < layers.size() && layers.get(i).getZIndex() < layer.getZIndex()) {
                i++;
            }
            layers.add(i, layer);
            layer.onRegister(this);
        }
    }

    /** Adds a layer's view above the views of layers with a lower z-index. */
    public void addLayerView(BaseVideoLayer layer, View view, LayoutParams params) {
        int index = 0;
        for (int i = 0; i < layerRoot.getChildCount(); i++) {
            BaseVideoLayer owner = owners.get(layerRoot.getChildAt(i));
            if (owner != null && owner.getZIndex() <= layer.getZIndex()) {
                index = i + 1;
            }
        }
        owners.put(view, layer);
        layerRoot.addView(view, index, params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : params);
    }

    public BaseVideoLayer getLayer(int zIndex) {
        for (BaseVideoLayer layer : layers) {
            if (layer.getZIndex() == zIndex) {
                return layer;
            }
        }
        return null;
    }

    public List<BaseVideoLayer> getLayers() {
        return new ArrayList<>(layers);
    }

    public void clearLayers() {
        for (BaseVideoLayer layer : new ArrayList<>(layers)) {
            layer.onUnregister(this);
        }
        layers.clear();
    }

    @Override
    public void notifyEvent(IVideoLayerEvent event) {
        if (event == null) {
            return;
        }
        for (BaseVideoLayer layer : new ArrayList<>(layers)) {
            List<Integer> types = layer.getSupportEvents();
            if (types != null && types.contains(event.getType())) {
                layer.handleVideoEvent(event);
            }
        }
    }

    @Override
    public void execCommand(IVideoLayerCommand command) {
        mediaView.execCommand(command);
    }

    public PlayEntity getPlayEntity() {
        return mediaView.getPlayEntity();
    }

    public VideoStateInquirer getVideoStateInquirer() {
        return mediaView.getVideoStateInquirer();
    }

    public SimpleMediaView getSimpleMediaView() {
        return mediaView;
    }
}
