package com.ss.android.videoshop.mediaview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.PreReleaseEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video shop's SimpleMediaView, the player view. No video is decoded here (the
 * player can't be had): play, pause and release change its state and tell the listeners and the
 * layers as a player would (events 100 start, 105 play, 112 render start, 106 pause, 115 about
 * to release, 101 released, 300 full screen, 601 key; render start just after play returns), so
 * the layers over it show and act.
 * Commands 207 play, 208 pause and 217 sets the speed. Time does not pass: the position stays
 * at the start position. Full screen puts the view over the whole window, with focus and keys.
 */
public class SimpleMediaView extends FrameLayout implements VideoStateInquirer {
    private enum State { IDLE, PLAYING, PAUSED, COMPLETED, RELEASED }

    private final LayerHostMediaLayout layerHost;
    private final List<IVideoPlayListener> listeners = new ArrayList<>();
    private VideoContext videoContext;
    private PlayEntity playEntity;
    private State state = State.IDLE;
    private boolean fullScreen;
    private boolean hideHostWhenRelease = true;
    private IKeyEventCallback keyEventCallback;
    private IFullScreenChangeCallback fullScreenChangeCallback;
    private IVideoEngineFactory videoEngineFactory;
    private PlaybackParams playBackParams;
    private int textureLayout;
    private Resolution resolution = Resolution.Standard;
    private ViewGroup homeParent;
    private int homeIndex;
    private ViewGroup.LayoutParams homeParams;
    private final List<ViewGroup> covered = new ArrayList<>();
    private final List<Integer> coveredFocus = new ArrayList<>();

    public SimpleMediaView(Context context) {
        this(context, null);
    }

    public SimpleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerHost = new LayerHostMediaLayout(context, this);
        addView(layerHost, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoContext(VideoContext videoContext) {
        this.videoContext = videoContext;
        if (videoContext != null) {
            videoContext.attach(this);
        }
    }

    public VideoContext getVideoContext() {
        return videoContext;
    }

    public void setPlayEntity(PlayEntity entity) {
        if (entity != playEntity && state != State.IDLE && state != State.RELEASED) {
            release();
        }
        playEntity = entity;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    public LayerHostMediaLayout getLayerHostMediaLayout() {
        return layerHost;
    }

    public void addLayers(BaseVideoLayer... layers) {
        layerHost.addLayers(layers);
    }

    public BaseVideoLayer getLayer(int zIndex) {
        return layerHost.getLayer(zIndex);
    }

    public void clearLayers() {
        layerHost.clearLayers();
    }

    public void notifyEvent(IVideoLayerEvent event) {
        layerHost.notifyEvent(event);
    }

    public void registerVideoPlayListener(IVideoPlayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        listeners.remove(listener);
    }

    private List<IVideoPlayListener> listeners() {
        return new ArrayList<>(listeners);
    }

    public void play() {
        if (playEntity == null) {
            return;
        }
        layerHost.setVisibility(View.VISIBLE);
        if (state == State.PLAYING) {
            return;
        }
        boolean start = state != State.PAUSED;
        state = State.PLAYING;
        if (start) {
            for (IVideoPlayListener l : listeners()) {
                l.onEngineInitPlay(this, playEntity);
                l.onPrepare(this, playEntity);
                l.onPrepared(this, playEntity);
            }
            notifyEvent(new CommonLayerEvent(100));
        }
        for (IVideoPlayListener l : listeners()) {
            l.onVideoPlay(this, playEntity);
        }
        notifyEvent(new CommonLayerEvent(105));
        if (start) {
            // The first frame shows after play returns, as a player's does.
            final PlayEntity started = playEntity;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (state != State.PLAYING || playEntity != started) {
                    return;
                }
                for (IVideoPlayListener l : listeners()) {
                    l.onRenderStart(this, playEntity);
                }
                notifyEvent(new CommonLayerEvent(112));
            });
        }
    }

    public void pause() {
        if (state != State.PLAYING) {
            return;
        }
        state = State.PAUSED;
        for (IVideoPlayListener l : listeners()) {
            l.onVideoPause(this, playEntity);
        }
        notifyEvent(new CommonLayerEvent(106));
    }

    public void stop() {
        release();
    }

    public void release() {
        if (state == State.IDLE || state == State.RELEASED) {
            state = State.RELEASED;
            return;
        }
        for (IVideoPlayListener l : listeners()) {
            l.onVideoPreRelease(this, playEntity);
        }
        notifyEvent(new PreReleaseEvent(playEntity));
        state = State.RELEASED;
        for (IVideoPlayListener l : listeners()) {
            l.onVideoReleased(this, playEntity);
        }
        notifyEvent(new CommonLayerEvent(101));
        if (hideHostWhenRelease) {
            layerHost.setVisibility(View.GONE);
        }
    }

    public void seekTo(long position) {
        if (playEntity != null) {
            playEntity.setStartPosition(position);
        }
        for (IVideoPlayListener l : listeners()) {
            l.onVideoSeekComplete(this, playEntity, true);
        }
    }

    public void execCommand(IVideoLayerCommand command) {
        for (IVideoPlayListener l : listeners()) {
            if (l.onExecCommand(this, playEntity, command)) {
                return;
            }
        }
        switch (command.getCommand()) {
            case 207:
                play();
                break;
            case 208:
                pause();
                break;
            case 217:
                if (command.getParams() instanceof Number) {
                    PlaybackParams params = playBackParams == null ? new PlaybackParams() : playBackParams;
                    params.setSpeed(((Number) command.getParams()).floatValue());
                    playBackParams = params;
                }
                break;
            default:
                break;
        }
    }

    public void enterFullScreen() {
        setFullScreen(true);
    }

    public void exitFullScreen() {
        if (setFullScreen(false) && fullScreenChangeCallback != null) {
            fullScreenChangeCallback.onExitFullScreen();
        }
    }

    /**
     * Full screen moves the view over the whole window (the root of the video context's
     * full-screen root once that is in the window, else the activity's window) and gives it
     * focus, which the views under it can't take meanwhile; leaving puts it back.
     */
    private boolean setFullScreen(boolean full) {
        if (fullScreen == full) {
            return false;
        }
        fullScreen = full;
        if (full) {
            ViewGroup given = videoContext == null ? null : videoContext.getFullScreenRoot();
            View window = given != null && given.isAttachedToWindow() ? given.getRootView() : windowRoot();
            ViewGroup root = window instanceof ViewGroup ? (ViewGroup) window : null;
            if (root != null && getParent() instanceof ViewGroup && getParent() != root) {
                homeParent = (ViewGroup) getParent();
                homeIndex = homeParent.indexOfChild(this);
                homeParams = getLayoutParams();
                homeParent.removeView(this);
                root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setFocusable(true);
            requestFocus();
            for (int i = 0; getParent() instanceof ViewGroup && i < ((ViewGroup) getParent()).getChildCount(); i++) {
                View under = ((ViewGroup) getParent()).getChildAt(i);
                if (under != this && under instanceof ViewGroup) {
                    covered.add((ViewGroup) under);
                    coveredFocus.add(((ViewGroup) under).getDescendantFocusability());
                    ((ViewGroup) under).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        } else {
            for (int i = 0; i < covered.size(); i++) {
                covered.get(i).setDescendantFocusability(coveredFocus.get(i));
            }
            covered.clear();
            coveredFocus.clear();
            setFocusable(false);
            if (homeParent != null) {
                ((ViewGroup) getParent()).removeView(this);
                homeParent.addView(this, homeIndex, homeParams);
                homeParent = null;
            }
        }
        for (IVideoPlayListener l : listeners()) {
            l.onFullScreen(this, playEntity, full, 0, true, true);
        }
        notifyEvent(new FullScreenChangeEvent(full));
        return true;
    }

    private View windowRoot() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : null;
    }

    /** A key on the full-screen player goes to the key callback and to the layers. */
    public boolean handleKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        notifyEvent(new KeyCodeClickEvent(event));
        if (keyEventCallback != null) {
            keyEventCallback.onKeyCodeClick(event.getKeyCode());
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return fullScreen && (videoContext == null || !videoContext.isFocusMode()) && handleKey(event);
    }

    public void observeLifeCycle(Lifecycle lifecycle) {
        if (lifecycle == null) {
            return;
        }
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                pause();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                release();
            }
        });
    }

    public void setKeyEventCallback(IKeyEventCallback callback) {
        keyEventCallback = callback;
    }

    public IKeyEventCallback getKeyEventCallback() {
        return keyEventCallback;
    }

    public void setFullScreenChangeCallback(IFullScreenChangeCallback callback) {
        fullScreenChangeCallback = callback;
    }

    public VideoStateInquirer getVideoStateInquirer() {
        return this;
    }

    public PlaybackParams getPlayBackParams() {
        return playBackParams;
    }

    public void setPlayBackParams(PlaybackParams params) {
        playBackParams = params;
    }

    public void setVideoEngineFactory(IVideoEngineFactory factory) {
        videoEngineFactory = factory;
    }

    public IVideoEngineFactory getVideoEngineFactory() {
        return videoEngineFactory;
    }

    /** The engine's network client; no engine runs here. */
    public void setTtvNetClient(Object client) {
    }

    /** The engine's play configuration; no engine runs here. */
    public void setVideoPlayConfiger(Object configer) {
    }

    /**
     * The flag is ignored in this stub; the library's view applies it to how it renders.
     */
    public void setForceTextureView(boolean force) {
    }

    /**
     * The flag is ignored in this stub; the library's view applies it to its engine.
     */
    public void setEngineReuse(boolean reuse) {
    }

    /**
     * The flag is ignored in this stub; the library's view applies it to what it shows.
     */
    public void setUseBlackCover(boolean use) {
    }

    public void setHideHostWhenRelease(boolean hide) {
        hideHostWhenRelease = hide;
    }

    public void setTextureLayout(int layout) {
        textureLayout = layout;
        if (playEntity != null && playEntity.getPlaySettings() != null) {
            playEntity.getPlaySettings().setTextureLayout(layout);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == State.PAUSED;
    }

    @Override
    public boolean isReleased() {
        return state == State.RELEASED;
    }

    @Override
    public boolean isVideoPlayCompleted() {
        return state == State.COMPLETED;
    }

    public boolean isPlayCompleted() {
        return isVideoPlayCompleted();
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The bundle's "duration" (ms), else 0. */
    @Override
    public int getDuration() {
        return playEntity == null || playEntity.getBundle() == null ? 0 : (int) playEntity.getBundle().getLong("duration");
    }

    @Override
    public int getCurrentPosition() {
        return playEntity == null ? 0 : (int) playEntity.getStartPosition();
    }

    /**
     * Always 0 in this stub, while the library's view reports how long the video has actually been
     * watched.
     */
    @Override
    public int getWatchedDuration() {
        return 0;
    }

    @Override
    public int getStartPlayPosition() {
        return getCurrentPosition();
    }

    /**
     * The view's own width in pixels, not the video's; the library's view reports the decoded
     * video's width here.
     */
    @Override
    public int getVideoWidth() {
        return getWidth();
    }

    /**
     * The view's own height in pixels, not the video's; the library's view reports the decoded
     * video's height here.
     */
    @Override
    public int getVideoHeight() {
        return getHeight();
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    void setResolution(Resolution resolution) {
        if (resolution != null) {
            this.resolution = resolution;
        }
    }

    @Override
    public SparseArray<VideoInfo> getVideoInfos() {
        return null;
    }

    @Override
    public VideoModel getVideoModel() {
        return playEntity == null ? null : playEntity.getVideoModel();
    }

    @Override
    public String getEngineInfo() {
        return "";
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return playBackParams;
    }
}
