package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.ParcelFileDescriptor;

/** What an open of a file posts to the player's looper. */
class PfdOpenParams {
    Context context;
    ParcelFileDescriptor pfd;
    long startPositionMs;
    long skipEndMs;
}
