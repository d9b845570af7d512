/*
 * Shows a background filling the view, either a still bitmap drawn on the canvas or a looping
 * video played through a TextureView child. Setting a video clears the bitmap and builds a new
 * MediaPlayer and TextureView. Playback needs both the player and the Surface that is made when
 * the texture becomes available. Whichever of startRealAnim or the texture callback runs second
 * starts playback, and shouldStartAnim carries a start request from the first to the second.
 * endRealAnim pauses the player, and releaseResource stops and frees it.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

class BackgroundImmersivePosterView extends BaseImmersiveAnimationFrameLayoutView {
    private Bitmap backgroundBitmap;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private TextureView mTextureView;
    private Paint paint;
    private File videoFile;
    /**
     * Set when a start is requested before the Surface exists; the texture callback consumes it
     * and endRealAnim clears it.
     */
    private boolean shouldStartAnim = false;

    public BackgroundImmersivePosterView(Context context) {
        super(context);
    }

    /**
     * A new filtering Paint is made on every call, and onRealDraw draws the bitmap at its own size
     * from the top-left corner.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        this.paint = new Paint(5);
        this.paint.setFilterBitmap(true);
    }

    /**
     * A path that does not exist is ignored, which leaves any earlier bitmap or video in place. An
     * existing path replaces the bitmap, so onRealDraw stops drawing it.
     */
    public void setBackgroundVideo(String backgroundVideo) {
        File file = new File(backgroundVideo);
        if (file.exists()) {
            this.videoFile = file;
            this.backgroundBitmap = null;
            prepareVideo();
        }
    }

    @Override
    protected void startRealAnim() {
        // With no video set there is no player and nothing to start; a bitmap background appears
        // through drawing alone.
        if (this.mMediaPlayer != null) {
            // Surface not ready yet: defer playback until the texture becomes available
            if (this.mSurface == null) {
                this.shouldStartAnim = true;
            } else if (this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.start();
            } else {
                playVideo();
            }
        }
    }

    @Override
    protected void endRealAnim() {
        // Cleared so that a Surface arriving after this call does not start playback.
        this.shouldStartAnim = false;
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onRealDraw(Canvas canvas) {
        Bitmap bitmap = this.backgroundBitmap;
        // A recycled bitmap has freed pixels and cannot be drawn, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    protected boolean isCanAnim() {
        // Delegates to the shared status; the base class checks this before calling startRealAnim
        // or endRealAnim.
        return this.status.isCanAnim();
    }

    @Override
    public void releaseResource() {
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        if (mediaPlayer != null) {
            // The field is nulled after release, so startRealAnim and the texture callback find no
            // player and do nothing until a new video is set.
            mediaPlayer.stop();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
        // Requests a redraw of the view.
        invalidate();
    }

    private void prepareVideo() {
        // Any earlier player is released before it is replaced, so each view holds one player at a
        // time.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
        }
        this.mMediaPlayer = new MediaPlayer();
        this.mTextureView = new TextureView(getContext());
        // Earlier TextureView children are dropped, so the new texture is the only child and fills
        // the view.
        removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(this.mTextureView, layoutParams);
        this.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The Surface is stored even when the player is gone, so a later start request can
                // find it ready.
                BackgroundImmersivePosterView.this.mSurface = new Surface(surfaceTexture);
                if (BackgroundImmersivePosterView.this.mMediaPlayer == null) {
                    return;
                }
                BackgroundImmersivePosterView.this.mMediaPlayer.setSurface(BackgroundImmersivePosterView.this.mSurface);
                // Plays here only when startRealAnim ran before the texture was ready.
                if (BackgroundImmersivePosterView.this.shouldStartAnim) {
                    BackgroundImmersivePosterView.this.playVideo();
                    BackgroundImmersivePosterView.this.shouldStartAnim = false;
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    private void playVideo() {
        Uri parse = Uri.fromFile(this.videoFile);
        try {
            // reset returns the player to its idle state, so the data source can be set again on
            // each call.
            this.mMediaPlayer.reset();
            this.mMediaPlayer.setDataSource(getContext(), parse);
            this.mMediaPlayer.prepareAsync();
            this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts as soon as asynchronous preparation ends, and the video then
                    // loops.
                    BackgroundImmersivePosterView.this.mMediaPlayer.start();
                    BackgroundImmersivePosterView.this.mMediaPlayer.setLooping(true);
                }
            });
        } catch (IOException e) {
            // An IOException from setDataSource leaves the player unprepared, so no video plays.
            e.printStackTrace();
        }
    }
}
