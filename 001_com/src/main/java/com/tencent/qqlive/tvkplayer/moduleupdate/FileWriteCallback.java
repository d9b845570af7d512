/*
 * Adapts an HTTP write callback to a file stream: each body chunk is written straight to the
 * stream, while headers and end of body are ignored, so the supplier of the stream must close it.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class FileWriteCallback implements ITVKHttpProcessor.IWriteCallback {

    private final FileOutputStream stream;

    FileWriteCallback(final FileOutputStream dest) {
        this.stream = dest;
    }

    @Override
    public void writeHeaders(Map<String, List<String>> vMapHeaders) throws IOException {
    }

    @Override
    public void writeBody(byte[] buffer, int len) throws IOException {
        // Only the first len bytes of buffer belong to this chunk.
        stream.write(buffer, 0, len);
    }

    @Override
    public void onWriteBodyEnd() throws IOException {

    }

}
