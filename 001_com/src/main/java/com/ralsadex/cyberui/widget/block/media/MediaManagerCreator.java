/*
 * Keeps one player manager in a static field and hands it out by license and play type. A request
 * from a callback other than the current owner gets null; if that callback reports the same block
 * id, the current manager is torn down first so that a later request can create a new one.
 * Otherwise the field is set to the matching manager instance for the license and play type and
 * returned.
 */
package com.ralsadex.cyberui.widget.block.media;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.widget.block.media.tencent.TencentChannelPlayerManager;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentLivePlayerManager;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentVodPlayerManager;

public class MediaManagerCreator {
    private static IMediaPlayerManager mediaManager;

    /**
     * Acts only when a manager exists and still has a callback; it stops, releases and destroys in
     * that order and clears the field so the next request starts fresh.
     */
    public static void destoryMediaPlayerManager() {
        Log.v("MediaManagerCreator", "destoryMediaPlayerManager in,  mediaManager = " + mediaManager);
        if (mediaManager != null && mediaManager.getIMediaPlayerCallback() != null) {
            Log.v("MediaManagerCreator", "destoryMediaPlayerManager in 2,  callback = " + mediaManager.getIMediaPlayerCallback());
            mediaManager.stopPlayer();
            mediaManager.releasePlayer();
            mediaManager.destorySelf();
            mediaManager = null;
        }
    }

    public static IMediaPlayerManager getMediaPlayerManager(Context context, String license, String type, IMediaPlayerManager.IMediaPlayerCallback iMediaPlayerCallback) {
        Log.d("MediaManagerCreator", "license == " + license + " --- playType == " + type);
        Log.v("MediaManagerCreator", "1111 mediaManager = " + mediaManager);
        // Reached when another callback owns the current manager; a null callback also ends up
        // here and simply gets null.
        if (mediaManager != null && mediaManager.getIMediaPlayerCallback() != null && mediaManager.getIMediaPlayerCallback() != iMediaPlayerCallback) {
            if (iMediaPlayerCallback != null && iMediaPlayerCallback.getVideoBlockId() == mediaManager.getIMediaPlayerCallback().getVideoBlockId()) {
                Log.v("MediaManagerCreator", "mediaManager != null, different callback, but same blockId, ---destoryMediaPlayerManager();");
                destoryMediaPlayerManager();
                // This call still returns null below, so the block only gets a player on a later
                // request.
                iMediaPlayerCallback.onReleasingPreviousPlayer();
            }
            Log.v("MediaManagerCreator", "mediaManager != null && mediaManager.getIMediaPlayerCallback() != callback, return null;");
            return null;
        }

        // license and type are dereferenced, so both must be non-null; for an unmatched license or
        // type the field keeps its previous value, which may be null or the caller's own manager.
        if (license.equalsIgnoreCase(ConstantValue.License.TENCENGT) || license.equalsIgnoreCase(ConstantValue.License.TENCENGT_VOD)
                || license.equalsIgnoreCase(ConstantValue.License.CIBN)) {
            if (type.equalsIgnoreCase(ConstantValue.DisplayType.VOD)) {
                mediaManager = TencentVodPlayerManager.getInstance(context, iMediaPlayerCallback);
            } else if (type.equalsIgnoreCase(ConstantValue.DisplayType.LIVE)) {
                mediaManager = TencentLivePlayerManager.getInstance(context, iMediaPlayerCallback);
            } else if (type.equalsIgnoreCase(ConstantValue.DisplayType.ROTATE)) {
                mediaManager = TencentChannelPlayerManager.getInstance(context, iMediaPlayerCallback);
            }
        }

        Log.v("MediaManagerCreator", "2222 mediaManager = " + mediaManager);
        return mediaManager;
    }
}
