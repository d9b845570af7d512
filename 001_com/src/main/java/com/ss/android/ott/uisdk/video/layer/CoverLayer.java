/*
 * Owns a full-size cover view for a late-initialised video layer and drives it from player events,
 * reading every input from the play entity's bundle. handleVideoEvent switches on the event type.
 * Event 100 creates the view and shows the cover, refreshes the stream card, or fills in the cover
 * URL and title. Several other events hide and clear the cover. Events 10038 and 10039 toggle
 * streamEnabled, which gates every stream refresh. Events 300 and 10011 swap the cover image on a
 * full-screen change for custom channels. Every event is then handed on to the base class.
 */
package com.ss.android.ott.uisdk.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.video.layout.VideoCoverLayer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverLayer extends BaseVideoLateInitLayer {

    private VideoCoverLayer coverView;
    private boolean streamEnabled = true;
    private boolean pendingShow;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // With no context no view is built and null is returned instead of a list.
        if (context == null) {
            return null;
        }

        // The view is created once and reused, so later calls hand back the same instance along
        // with its current stream, URL and title.
        if (coverView == null) {
            coverView = new VideoCoverLayer(this ,context , pendingShow);
        }
        return Collections.singletonList(new Pair<>((View) coverView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
    }


    @Override
    public int getZIndex() {
        // Stacking order comes from the enum constant's ordinal, so moving that constant in the
        // enum changes where this layer sits.
        return IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal();
    }

    @Override
    public boolean isShowing() {
        return coverView != null && coverView.getVisibility() == View.VISIBLE;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }


    /**
     * These event codes must match the cases in handleVideoEvent; a case whose code is missing
     * here is never reached.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(113);
            add(119);
            add(300);
            add(10038);
            add(10039);
            add(10011);
            add(10049);
        }
    };

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 100:
                if (coverView == null) {
                    initLayer();
                }
                // Custom channel and not full screen shows the cover with its URL. A non-custom
                // channel, or full screen while pendingShow is set, only refreshes the stream
                // card.
                if (getPlayEntity() != null && (isNotFullScreen() || pendingShow)) {
                    if (isCustomChannel() && isNotFullScreen()) {
                        showCover();
                    } else {
                        updateStream();
                    }
                }
                // Deep videos, and custom channels already in full screen, get the formatted title
                // and cover URL, which also refreshes the stream.
                if (getPlayEntity() != null && isDeepVideo()) {
                    updateCoverInfo();
                }

                if (getPlayEntity() != null && isCustomChannel() && !isNotFullScreen()) {
                    updateCoverInfo();
                }
                break;
            // Event 10011 refreshes the stream and then falls through to the 300 handling. For a
            // custom channel its event must therefore also be a FullScreenChangeEvent, because
            // onFullScreenChanged casts it.
            case 10011:
                updateStream();
                // fall through
            case 300:
                if (isCustomChannel()) {
                    onFullScreenChanged(event);
                }
                break;
            case 119:
                hideCover();
                break;
            // The cover stays up only while the bundle's "is_playing_ad" flag is true. A missing
            // entity, missing bundle or false flag hides it.
            case 115:
                PlayEntity playEntity = getPlayEntity();
                if (playEntity != null) {
                    Bundle playInfoBundle = playEntity.getBundle();
                    if (playInfoBundle == null || !playInfoBundle.getBoolean("is_playing_ad")) {
                        hideCover();
                    }
                } else {
                    hideCover();
                }
                break;
            case 10049:
            case 112:
            case 113:
                hideCover();
                break;
            case 10039:
                streamEnabled = true;
                break;
            case 10038:
                streamEnabled = false;
                break;
        }
        // The base class still sees every event, and its return value is what the player receives.
        return super.handleVideoEvent(event);
    }

    /**
     * initLayer may build coverView through onCreateView. The null check is repeated because that
     * can still leave it null.
     */
    private void onFullScreenChanged(IVideoLayerEvent event) {
        if (coverView == null) {
            initLayer();
        }
        if (coverView != null) {
            boolean fullScreen = ((FullScreenChangeEvent) event).isFullScreen();
            if(fullScreen) {
               coverView.showCoverImage();
            } else {
                coverView.hideCoverImage();
            }
        }
    }

    /**
     * While streamEnabled is false nothing changes. Otherwise the StreamBean stored under
     * "streamBean" is applied when present, and showIfVisible runs even when the bundle has none.
     */
    protected void updateStream() {
        if (!streamEnabled) {
            return;
        }
        if (coverView != null && getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                StreamBean stream = (StreamBean) bundle.getSerializable("streamBean");
                if (null != stream) {
                    coverView.setStreamBean(stream);
                }
            }
            coverView.showIfVisible();
        }
    }

    /**
     * Clearing the URL and title stops a later show from reusing the previous video's data.
     */
    protected void hideCover() {
        if (coverView != null) {
            coverView.hide();
            coverView.setUrl(null);
            coverView.setTitle(null);
        }
    }

    /**
     * A missing state inquirer counts as not full screen.
     */
    private boolean isNotFullScreen() {
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null && videoStateInquirer.isFullScreen()) {
            return false;
        }

        return true;
    }

    /**
     * For a title "A B C", splitting on spaces gives three parts, so the result is 《A》B and the
     * rest is dropped. "A" becomes 《A》, and an empty title stays empty. It dereferences coverView,
     * so the view must already exist.
     */
    private void updateCoverInfo() {
        String coverUrl = "";
        String title = "";
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                coverUrl = bundle.getString("video_cover_url", "");
                title = bundle.getString("video_title", "");
            }
        }
        if (!StringUtils.isEmpty(title)) {
            String[] titles = title.split(" ");
            if (titles.length > 1) {
                title = "《" + titles[0] + "》" + titles[1];
            } else {
                title = "《" + title + "》";
            }
        }
        coverView.setUrl(coverUrl);
        coverView.setTitle(title);
        updateStream();
    }

    /**
     * The cover URL defaults to "" when there is no entity or bundle. The full-screen state is
     * passed so the view can adapt how it shows.
     */
    public void showCover() {
        String coverUrl = "";
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                coverUrl = bundle.getString("video_cover_url", "");
            }
        }
        coverView.show(coverUrl, isNotFullScreen());
    }

    /**
     * Defaults to false unless the bundle sets "is_deep_video".
     */
    private boolean isDeepVideo() {
        boolean isDeepVideo = false;
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isDeepVideo = bundle.getBoolean("is_deep_video", false);
            }
        }
        return isDeepVideo;
    }

    /**
     * Defaults to false when there is no entity, no bundle or no "is_custom_channel" key.
     */
    public boolean isCustomChannel() {
        boolean isCustomChannel = false;
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isCustomChannel = bundle.getBoolean("is_custom_channel", false);
            }
        }
        return isCustomChannel;
    }
}
