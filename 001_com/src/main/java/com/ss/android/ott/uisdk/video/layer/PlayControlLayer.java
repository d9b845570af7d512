/*
 * Drives the full-screen playback control bar: it listens for player and remote-key events,
 * decides when the PlayControlLayout is shown, refreshed or hidden, and tells other layers through
 * numbered events. Key events 601 and 602 go to handleClickKey and handleLongPress. These check
 * for a finished or released player, other visible layers and the stream's videoType before
 * calling showControls or updateControls. Both of those call initLayer first and do nothing
 * outside full screen. Playback and full-screen-exit events hide the bar, and the keyHandled flag
 * lets outside code swallow the next up or down click.
 */
package com.ss.android.ott.uisdk.video.layer;

import android.content.Context;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.video.PlayerHelper;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.video.command.UiLayerCommand;
import com.ss.android.ott.uisdk.video.inquirer.UiLayerStateInquirer;
import com.ss.android.ott.uisdk.video.layout.PlayControlLayout;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayControlLayer extends BaseVideoLateInitLayer {
    /**
     * Built along with the layer; getLayerStateInquirer returns this same instance every time.
     */
    private UiLayerStateInquirer layerStateInquirer = new UiLayerStateInquirer(this);
    /**
     * Created once in onCreateView and reused afterwards; it is null until the layer is set up, so
     * paths that may run earlier either null-check it or call initLayer first.
     */
    private PlayControlLayout controlView;
    /**
     * Set by markKeyHandled and cleared by the next up or down click, which it then swallows.
     */
    private boolean keyHandled = false;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // Reuses the existing view when the framework asks for views again, so info and the play
        // list already set on it are kept.
        if (controlView == null) {
            controlView = new PlayControlLayout(context, this);
            controlView.setVideoLayer(this);
        }
        // Starts hidden; it only becomes visible through the show calls further down.
        controlView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(controlView, params));
    }

    @Override
    public int getZIndex() {
        // Stacking order follows the enum's declaration order, so reordering IVideoLayerType
        // changes which layers draw above this one.
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    /**
     * Event types the framework routes to this layer; types listed here but not matched in
     * handleVideoEvent just go on to super.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(105);
            add(113);
            add(102);
            add(106);
            add(300);
            add(601);
            add(602);
            add(200);
            add(208);
            add(10033);
            add(100401);
            add(10047);
        }
    };

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            // These types all close the control bar; hideLayout does nothing before the view
            // exists.
            case 100:
            case 102:
            case 105:
            case 115:
                hideLayout();
                break;
            // Both key events first send command 1007 and then run the key-specific handler; the
            // command goes out even when the handler bails out.
            case 601:
                execCommand(new UiLayerCommand(1007));
                handleClickKey(event);
                break;

            case 602:
                execCommand(new UiLayerCommand(1007));
                handleLongPress(event);
                break;
            // Only leaving full screen hides the bar; entering full screen leaves it as it is.
            case 300:
                StreamBean streamBean1 = getSerializableBean();
                FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent) event;
                if (!fullScreenChangeEvent.isFullScreen()) {
                    hideLayout();
                }
                break;
            case 200:
                // Forwarded only once the view exists.
                if (controlView != null) {
                    controlView.refreshProgressIfVisible();
                }
                break;
            // Shows the bar in mode 1 when the current entity carries a stream bean; a missing
            // bean is ignored.
            case 10047:
                StreamBean streamBean = getSerializableBean();
                if (streamBean != null) {
                    showControls(1, streamBean);
                }
        }

        return super.handleVideoEvent(event);
    }

    /**
     * showType 0 shows the full bar with the play icon. showType 1 does the same unless the
     * stream's clientAdType is 0, in which case it sends 10092 and calls requestShow instead. Any
     * other showType only sets info and sends 10090. Whenever the view exists, the tips visibility
     * ends equal to smallIcon.
     */
    private void showControls(int showType, StreamBean data) {
        initLayer();
        boolean smallIcon = false;
        //若界面已不在全屏状态 则不拉起控制栏界面
        if (!isFullScreenPlaying()) return;

        if (controlView != null) {
            // A null bean counts as not small, so in mode 1 null data takes the full-bar branch.
            smallIcon = data != null && data.clientAdType == 0;
            controlView.setInfo(data);
            notifyEvent(new CommonLayerEvent(10090));
            switch (showType) {
                case 0:
                    notifyEvent(new CommonLayerEvent(10030));
                    notifyEvent(new CommonLayerEvent(10041));
                    controlView.showPlayIcon();
                    controlView.showByKey();
                    break;
                case 1:
                    if (smallIcon) {
                        notifyEvent(new CommonLayerEvent(10092));
                        controlView.requestShow();
                        notifyEvent(new CommonLayerEvent(10041));
                    } else {
                        notifyEvent(new CommonLayerEvent(10030));
                        notifyEvent(new CommonLayerEvent(10041));
                        controlView.showPlayIcon();
                        controlView.showByKey();
                    }
                    break;
            }
            controlView.setTipsVisible(smallIcon);
        }
    }

    //只刷新控制栏信息，不重新拉起控制栏
    private void updateControls(int showType, StreamBean data) {
        // Unlike showControls, showType 0 calls showOnPause instead of showByKey and adds event
        // 10034, while showType 1 only refreshes info and sends 10090; the tips flag is recomputed
        // from clientAdType either way.
        initLayer();
        //若界面已不在全屏状态 则不拉起控制栏界面
        if (!isFullScreenPlaying()) return;
        // Checked after the full-screen test, so a missing view ends the update without any event
        // being sent.
        if (controlView == null) return;

        boolean smallIcon = false;
        controlView.setInfo(data);
        notifyEvent(new CommonLayerEvent(10090));
        switch (showType) {
            case 0:
                notifyEvent(new CommonLayerEvent(10030));
                notifyEvent(new CommonLayerEvent(10041));
                controlView.showOnPause();

                notifyEvent(new CommonLayerEvent(10034));
                break;
            case 1:
                break;

        }
        smallIcon = data != null && data.clientAdType == 0;
        controlView.setTipsVisible(smallIcon);
    }

    /**
     * A long press on left or right shows the bar in mode 0 with the pause icon and passes the
     * event on to the layout. Any other key, a visible starting layer, a finished or released
     * player, a missing bean or videoType 2 makes it do nothing.
     */
    private void handleLongPress(IVideoLayerEvent event) {
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()})) {
            return;
        }
        if (event instanceof KeyCodeLongPressEvent) {
            KeyCodeLongPressEvent longPressEvent = (KeyCodeLongPressEvent) event;
            if (longPressEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || longPressEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    return;
                }
                StreamBean streamBean = getSerializableBean();
                if (streamBean == null || streamBean.businessModel.videoType == 2) {
                    return;
                }
                showControls(0, streamBean);
                // Uses controlView without a null check, relying on the initLayer call made inside
                // showControls.
                controlView.showPauseIcon();
                controlView.onKeyLongPress(longPressEvent);
            }
        }
    }

    /**
     * Handles remote-key clicks in three independent groups: center, enter, left and right; up and
     * down; and menu. A key matches at most one group, and any return inside a group ends the
     * whole method.
     */
    private void handleClickKey(IVideoLayerEvent event) {
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()})) {
            return;
        }
        if (event instanceof KeyCodeClickEvent) {

            // 如果APK安装layer显示时,不响应确认键
            if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_XSG_APK_INSTALL.ordinal()})) {
                KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
                if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return;
                }
            }

            // 如果开通提示layer显示时,不响应确认键
            if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal()})) {
                KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
                if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return;
                }
            }

            KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;

            if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                // A finished or released player ignores these keys entirely, including the
                // last-key bookkeeping below.
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    return;
                }
                StreamBean streamBean = getSerializableBean();

                // The view has to exist before setLastTimeKeyCode, so initLayer runs even when no
                // bean is found.
                initLayer();
                controlView.setLastTimeKeyCode(event);

                // With no bean the bar is not shown, but left and right still switch the layout to
                // the pause icon below.
                if (streamBean != null) {
                    if (streamBean.businessModel.videoType == 2) {
                        return;
                    }

                    //左右键只刷新控制栏信息 其余键拉起控制栏
                    if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        updateControls(0, streamBean);
                    } else {
                        showControls(0, streamBean);
                    }
                }
                if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    controlView.showPauseIcon();
                }
            }

            if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Example: after markKeyHandled, a first DPAD_UP clears the flag and returns; a
                // second DPAD_UP is processed normally.
                if (keyHandled) {
                    keyHandled = false;
                    return;
                }
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    return;
                }
                StreamBean streamBean = getSerializableBean();
                if (streamBean == null) {
                    return;
                }
                //若禁止处理向上向下键并且视频并未暂停 则不进行有关此类按键的操作
                if (streamBean.businessModel.forbidKeyCodeUpAndDownInControlLayer && !getVideoStateInquirer().isPaused()) {
                    return;
                }
                // Up and down only bring up the bar for videoType 2; for other types this group
                // ends without any action.
                if (streamBean.businessModel.videoType == 2) {
                    initLayer();
                    //若控制栏已存在 则不再通过按键拉起
                    if (controlView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Called before showControls so the mark is already set when the layout is
                    // shown.
                    controlView.markFromMenu();
                    showControls(1, streamBean);
                }
            }

            // 显示控制栏
            if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {

                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    return;
                }
                // Unlike the other groups, menu skips the videoType check; a null bean reaches
                // showControls, which treats it as not small.
                StreamBean streamBean = getSerializableBean();
                showControls(1, streamBean);
            }
        }
    }

    private void hideLayout() {
        if (controlView != null) {
            controlView.hideControls();
        }
    }

    @Override
    public boolean isShowing() {
        // True only when the view exists and is VISIBLE; GONE and INVISIBLE both count as hidden.
        return controlView != null && controlView.getVisibility() == View.VISIBLE;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    /**
     * Dropped when called before the view exists, so the list has to be set after the layer is
     * initialised.
     */
    public void setPlayList(List<StreamBean> playList, int tabId, boolean merged, String tabName) {
        if (controlView != null) {
            controlView.setVideoList(playList, tabId, merged, tabName);
        }
    }

    public PlayControlLayout getControlView() {
        return controlView;
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return this.layerStateInquirer;
    }

    /**
     * False when the framework has no state inquirer yet.
     */
    private boolean isFullScreenPlaying() {
        VideoStateInquirer stateInquirer = getVideoStateInquirer();
        return stateInquirer != null && stateInquirer.isFullScreen();
    }

    /**
     * Reads the stream bean from the current play entity on each call, so it follows changes of
     * entity.
     */
    private StreamBean getSerializableBean() {
        return PlayerHelper.getStreamBean(getPlayEntity());
    }

    //忽略下一次上下键点击
    public void markKeyHandled() {
        // Only the next up or down click is swallowed; calling this several times before that
        // click still skips just one.
        keyHandled = true;
    }
}
