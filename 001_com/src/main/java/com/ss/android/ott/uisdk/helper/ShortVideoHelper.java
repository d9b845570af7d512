package com.ss.android.ott.uisdk.helper;

import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.video.PlayerConfig;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.List;

/** Player setup for long videos: the resolution they may play at, and where they were left. */
public class ShortVideoHelper {
    /** Only a video whose play info is already known is set up here. */
    public static boolean needConfigurePlayer(boolean autoEnterFullScreen, VideoModel model) {
        return model != null;
    }

    /** Caps the resolution at the highest one the device setting allows. */
    public static void configurePlayer(SimpleMediaView view, StreamBean bean, PlayerConfig config, VideoModel model) {
        List<Resolution> supported = VideoResolutionSettingHelper.getLandscapeVideoSupportResolutionList();
        if (supported == null || supported.isEmpty()) {
            return;
        }
        Resolution highest = supported.get(supported.size() - 1);
        if (config.getResolution().getIndex() > highest.getIndex()) {
            config.setResolution(highest);
        }
    }

    public static void onEnterFullScreen(SimpleMediaView view, StreamBean bean) {
        saveProgress(view, bean);
    }

    public static void onPlayStop(SimpleMediaView view, StreamBean bean) {
        saveProgress(view, bean);
    }

    /** A long video's position is kept, so it goes on from there next time. */
    private static void saveProgress(SimpleMediaView view, StreamBean bean) {
        if (view == null || bean == null || bean.businessModel.videoType != 1 || bean.video_id == null) {
            return;
        }
        int position = view.getCurrentPosition();
        if (position > 0) {
            VideoPref.pushVideoProgress(bean.video_id, position);
        }
    }
}
