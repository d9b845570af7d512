package com.ss.android.videoshop.api;

import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

/** Stand-in for the video shop's play listener: the player's state changes; Stub ignores them all. */
public interface IVideoPlayListener {
    void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity entity);

    void onPrepare(VideoStateInquirer inquirer, PlayEntity entity);

    void onPrepared(VideoStateInquirer inquirer, PlayEntity entity);

    void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity);

    void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity);

    void onVideoPause(VideoStateInquirer inquirer, PlayEntity entity);

    void onBufferStart(VideoStateInquirer inquirer, PlayEntity entity);

    void onBufferEnd(VideoStateInquirer inquirer, PlayEntity entity);

    void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int current, int duration);

    void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity entity, int width, int height);

    void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity);

    void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity);

    void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity);

    void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity entity, boolean success);

    void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity entity, Resolution resolution, boolean success);

    void onError(VideoStateInquirer inquirer, PlayEntity entity, Error error);

    void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity entity, int status);

    void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean fullScreen, int orientation,
                      boolean definite, boolean fromUser);

    boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity entity, IVideoLayerCommand command);

    /** Ignores every change; listeners override what they need. */
    class Stub implements IVideoPlayListener {
        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onPrepared(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onVideoPause(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onBufferStart(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int current, int duration) {
        }

        @Override
        public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity entity, int width, int height) {
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity) {
        }

        @Override
        public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity entity, boolean success) {
        }

        @Override
        public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity entity, Resolution resolution, boolean success) {
        }

        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity entity, Error error) {
        }

        @Override
        public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity entity, int status) {
        }

        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean fullScreen, int orientation,
                                 boolean definite, boolean fromUser) {
        }

        @Override
        public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity entity, IVideoLayerCommand command) {
            return false;
        }
    }
}
