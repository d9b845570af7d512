/*
 * Answers on a thread of the common pool whether the device has a decoder for HEVC that is not one
 * of the platform's software codecs. The callback is also run on that pool thread, not on the
 * caller's thread.
 */
package com.tencent.ktsdk.common.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

/** Looks for a hardware HEVC decoder among the device's codecs, off the caller's thread. */
public class HevcDecoderChecker {

    public interface Callback {
        void onResult(boolean isSupportHevcHW);
    }

    public static void check(final Callback callback) {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the pool thread, so a caller that touches views must switch
                // threads itself.
                callback.onResult(hasHardwareDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC));
            }
        });
    }

    static boolean hasHardwareDecoder(String mime) {
        // REGULAR_CODECS lists only codecs meant for normal buffer-to-buffer use.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Encoders are skipped, and so are codecs named OMX.google. or c2.android. (the
            // platform's software ones), so only a vendor decoder counts.
            if (info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Types are matched without regard to case, so "VIDEO/HEVC" matches as well.
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }
}
