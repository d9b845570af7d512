/*
 * Declares, without state or logic, the playback contract a concrete player implements: queries
 * and controls for speed, mute, position and seeking, a prepare-start-pause-stop-release
 * lifecycle, and setters that register one nullable listener per playback event.
 */
package com.ralsadex.ff.component.uniplayer.player

abstract class AbstractMediaPlayer {

    abstract fun getCurrentPlaySpeed(): Float

    abstract fun setPlaySpeed(speed: Float)

    abstract fun setMute(isMute: Boolean)

    abstract fun isMute(): Boolean

    abstract fun getCurrentPosition(): Long

    abstract fun getDuration(): Long

    abstract fun seekTo(position: Long)

    @Throws(IllegalStateException::class)
    abstract fun prepare()

    @Throws(IllegalStateException::class)
    abstract fun start()

    abstract fun pause()

    abstract fun stop()

    abstract fun release()

    abstract fun isPlaying(): Boolean

    abstract fun isPause(): Boolean

    abstract fun setOnVideoPreparedListener(lis: OnVideoPreparedListener?)

    abstract fun setOnErrorListener(lis: OnErrorListener?)

    abstract fun setOnSeekCompleteListener(lis: OnSeekCompleteListener?)

    abstract fun setOnVideoSizeChangedListener(lis: OnVideoSizeChangedListener?)

    abstract fun setOnVideoStartPlayingListener(lis: OnVideoStartPlayingListener?)

    abstract fun setOnVideoFirstFrameListener(lis: OnVideoFirstFrameListener?)

    abstract fun setOnVideoCompleteListener(lis: OnVideoCompleteListener?)
}
