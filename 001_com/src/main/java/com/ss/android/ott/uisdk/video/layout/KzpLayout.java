/*
 * Shows a focusable overlay card that promotes a long video linked to the current stream. setData
 * fills the cover, title, rating or bottom label, and a "·"-joined description, and keeps the
 * StreamBean for the jump. show and hide toggle visibility and the video context's focus mode.
 * That context is found by walking up from the attached layer's root container, so setVideoLayer
 * must come first. The button click logs an event and launches a detail deep link. If that fails
 * it tries a fixed link, then falls back to a launcher whose callbacks pause and resume playback
 * through layer commands.
 */
package com.ss.android.ott.uisdk.video.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.ActionFallbackLauncher;
import com.ss.android.ott.uisdk.ActionTarget;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.video.VideoEventLogger;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.CommonButton;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.text.DecimalFormat;

public class KzpLayout extends RelativeLayout {

    public KzpLayout(Context context) {
        super(context);
        initViews();
    }

    private AsyncImageView coverImage;
    private TextView titleText;
    private TextView describeText;
    private TextView bottomDescText;
    private CommonButton kzpButton;
    private BaseVideoLayer videoLayer;
    private StreamBean streamBean;

    public void setVideoLayer(BaseVideoLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    /**
     * A null stream leaves the card and the stored bean unchanged.
     */
    public void setData(StreamBean stream) {
        if (stream == null) {
            return;
        }
        coverImage.setUrl(getCoverUrl(stream));
        if (stream.getHomo_lvideo_info() != null) {
            titleText.setText(stream.getHomo_lvideo_info().getTitle());
            int score = stream.getHomo_lvideo_info().getRating_score();
            // Scores above 50 are shown on a ten-point scale with one decimal, so 87 becomes "8.7"
            // and 100 becomes "10.0". Lower scores show the bottom label instead, or nothing.
            if (score > 50) {
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                String formatText = decimalFormat.format(score / 10f);
                bottomDescText.setText(formatText);
            } else {
                if (!TextUtils.isEmpty(stream.getHomo_lvideo_info().getBottom_label())) {
                    bottomDescText.setText(stream.getHomo_lvideo_info().getBottom_label());
                } else {
                    bottomDescText.setText("");
                }
            }

            // A year above 0 and a non-empty first area each append "·" and their value. Album
            // type "Drama" with year 0 and areas ["X"] gives "Drama·X".
            String description = stream.getHomo_lvideo_info().getAlbum_type_name();

            if (stream.getHomo_lvideo_info().getYear() > 0) {
                description = description + "·" + stream.getHomo_lvideo_info().getYear();
            }
            if (stream.getHomo_lvideo_info().getArea() != null
                && !stream.getHomo_lvideo_info().getArea().isEmpty()
                && !TextUtils.isEmpty(stream.getHomo_lvideo_info().getArea().get(0))) {
                description = description + "·" + stream.getHomo_lvideo_info().getArea().get(0);
            }
            describeText.setText(description);
        }
        // jumpToLongVideo does nothing until a non-null stream has been stored here.
        streamBean = stream;
    }

    public void show() {
        UIUtils.setViewVisibility(this, View.VISIBLE);
        // Focusing the button lets D-pad keys pass through this layout's dispatchKeyEvent.
        kzpButton.requestFocus();
        getSimpleMediaView().getVideoContext().setFocusModeState(true);
    }

    public void hide() {
        // The visibility check keeps hide from turning focus mode off when the card was not
        // showing.
        if (getVisibility() == View.VISIBLE) {
            getSimpleMediaView().getVideoContext().setFocusModeState(false);
            UIUtils.setViewVisibility(this, View.GONE);
        }
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_video_kzp, this);
        bottomDescText = (TextView) findViewById(R.id.bottom_desc);
        coverImage = findViewById(R.id.kzp_video_cover);
        titleText = findViewById(R.id.tv_video_title);
        titleText.setSelected(true);
        describeText = findViewById(R.id.tv_video_describe);
        kzpButton = findViewById(R.id.btn_kzp);
        kzpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToLongVideo();
                hide();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases are acted on. Enter and centre are left to the focused button's click
        // listener. Back and escape just hide the card. Any other key hides it and is forwarded as
        // a click to the video context.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                hide();
                if (event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    getSimpleMediaView().getVideoContext().dispatchKeyCodeClick(event.getKeyCode());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any exception in the getter chain, such as missing info or a missing cover, yields an empty
     * URL.
     */
    private String getCoverUrl(StreamBean stream) {
        if (stream == null)
            return "";

        try {
            return stream.getHomo_lvideo_info().getVertical_cover().url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Walks two levels up from the layer root, expecting the grandparent to be the
     * SimpleMediaView. Any other shape returns null.
     */
    private SimpleMediaView getSimpleMediaView() {
        ViewGroup rootView = videoLayer.getLayerRootContainer();
        if (rootView.getParent() != null) {
            ViewParent videoController = rootView.getParent();
            if (videoController.getParent() != null && videoController.getParent() instanceof SimpleMediaView) {
                return (SimpleMediaView) videoController.getParent();
            }
        }
        return null;
    }

    // Opens the long-video detail page in the host app, with fallbacks if it cannot be launched
    private void jumpToLongVideo() {
        if (streamBean == null)
            return;
        // Created outside the try so the last fallback can hand this same intent to the launcher.
        Intent intent = new Intent();
        try {
            // Any exception thrown inside this try, from the logging getters or from
            // startActivity, sends control to the fallbacks.
            AppLogCompat.onEventV3("click_full_version",
                    "group_id", Long.valueOf(streamBean.getGroup_id()).toString(),
                    "position","detail","author_id", streamBean.getUser_info().getUserId(),
                    "is_following", streamBean.getLog_pb().getIs_following(), "category_name",streamBean.businessModel.category_name,
                     "is_fullscreen","1", "to_album_id", Long.valueOf( streamBean.getHomo_lvideo_info().getAlbum_id()).toString(),
                    "is_external_video", "0");
            // Album 5 and episode 7 give "album_id=5&episode_id=7". Episode 7 alone gives
            // "episode_id=7" straight after the "?". The launch parameter is always appended, so
            // with no ids the query becomes "?&enter_from=uisdk_to_long_guide".
            String target = "snssdk1840://detail/enter_detail?";
            if (streamBean.getHomo_lvideo_info().getAlbum_id() != 0) {
                target = "snssdk1840://detail/enter_detail?album_id=" + streamBean.getHomo_lvideo_info().getAlbum_id();
            }
            if (streamBean.getHomo_lvideo_info().getEpisode_id() != 0) {
                if (target.endsWith("?")) {
                    target = target + "episode_id=" + streamBean.getHomo_lvideo_info().getEpisode_id();
                } else {
                    target = target + "&" + "episode_id=" + streamBean.getHomo_lvideo_info().getEpisode_id();
                }
            }
            target = target + "&enter_from=uisdk_to_long_guide";
            intent.setData(Uri.parse(target));
            Logger.d("KzpLayout", ("jump2Apk:" + target));
            getContext().startActivity(intent);
            VideoEventLogger.instance.logApkEvoke("uisdk_to_long_guide", "launch");
        } catch (Exception e) {
            // The second attempt opens a fixed link with ACTION_VIEW, whereas the first intent
            // carried only data.
            try {
                Intent playIntent = new Intent();
                playIntent.setAction(Intent.ACTION_VIEW);
                playIntent.setData(Uri.parse("snssdk1840://home/play_video?group_id=6995918055956021797&category_id=xg_tv_feed" + "&enter_from=uisdk_to_long_guide"));
                getContext().startActivity(playIntent);
                Logger.d("KzpLayout", ("jump2Apk:" + playIntent.getData().getPath()));
                VideoEventLogger.instance.logApkEvoke("uisdk_to_long_guide", "launch");
            } catch (Exception e1) {

                Context context = getContext();
                if (context != null) {
                    // The launcher receives the first intent. While its UI shows it pauses
                    // playback with command 208 if the video is playing. On dismiss without an
                    // immediate jump it resumes with 207 if the video is paused.
                    ActionFallbackLauncher.launch(context, intent, "uisdk_to_long_guide", new ActionTarget() {
                        @Override
                        public void onShow() {
                            Logger.d("IUisdkService", ("KzpLayout:onShow"));
                            if (videoLayer != null && videoLayer.getVideoStateInquirer() != null && videoLayer.getVideoStateInquirer().isPlaying()) {
                                Logger.d("IUisdkService", ("KzpLayout:onShow:VIDEO_HOST_CMD_PAUSE"));
                                videoLayer.execCommand(new BaseLayerCommand(208));
                            }
                        }

                        @Override
                        public void onDismiss(boolean canJumpNow) {
                            Logger.d("IUisdkService", ("KzpLayout:onDismiss:canJumpNow:".concat(String.valueOf(canJumpNow))));
                            if (!canJumpNow && videoLayer != null && videoLayer.getVideoStateInquirer() != null && !videoLayer.getVideoStateInquirer().isPlaying()) {
                                Logger.d("IUisdkService", ("KzpLayout:onDismiss:VIDEO_HOST_CMD_PLAY"));
                                videoLayer.execCommand(new BaseLayerCommand(207));
                            }
                        }
                    });
                    VideoEventLogger.instance.logApkEvoke("uisdk_to_long_guide", "download");
                }
            }
            // The first launch failure is logged after whichever fallback ran.
            Logger.e("KzpJumpError", Log.getStackTraceString(e));
        }
    }
}
