/*
 * Plain holder for a context, a file descriptor and two offsets.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.ParcelFileDescriptor;

class MediaFdParams {
    Context context;
    ParcelFileDescriptor descriptor;
    long startOffset;
    long endOffset;
}
