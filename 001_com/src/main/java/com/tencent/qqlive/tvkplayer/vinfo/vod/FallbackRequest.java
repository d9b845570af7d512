/*
 * Sends one asynchronous GET for a video's further clips and reports the outcome once to a
 * FallbackResponseListener. The query comes from FallbackRequestParams with "clips"=1 added, is
 * turned into a URL by VideoInfoRequest.buildUrl, and the answer is parsed by
 * VideoInfoRequest.parse, with that class's error codes for failures. cancel() may be called from
 * another thread, and it silences only the callbacks that arrive after it.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;
import com.tencent.qqlive.tvkplayer.vinfo.request.FallbackResponseListener;

import org.w3c.dom.Document;

/**
 * Asks the video-info server for the addresses of the further clips of a video
 * (TVKConfig.vinfoUrl with "clips" in the query). A cancelled request tells its listener nothing.
 */
public class FallbackRequest {
    private static final int TIMEOUT_MS = 15000;
    private final FallbackRequestParams params;
    private final FallbackResponseListener listener;
    /**
     * Volatile because cancel() and the HTTP callbacks run on different threads; without it a
     * callback might not see the flag.
     */
    private volatile boolean cancelled;

    public FallbackRequest(FallbackRequestParams params, FallbackResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        // Null when the params carry no "requestid"; it is passed to the listener as it is.
        final String requestId = params.query.get("requestid");
        if (TVKConfig.vinfoUrl().isEmpty()) {
            listener.onFailure(requestId, "", VideoInfoRequest.ERR_NO_SERVER);
            return;
        }
        // Writes into the params' own map, so the same FallbackRequestParams holds "clips"
        // afterwards.
        params.query.put("clips", "1");
        final String url = VideoInfoRequest.buildUrl(TVKConfig.vinfoUrl(), params.query);
        TVKHttpManager.getInstance().getAsync(url, params.headers, TIMEOUT_MS, new ITVKHttpProcessor.ITVKHttpCallback() {
            @Override
            public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                if (cancelled) {
                    return;
                }
                Document doc;
                try {
                    doc = VideoInfoRequest.parse(response.mData);
                } catch (Exception e) {
                    listener.onFailure(requestId, url, VideoInfoRequest.ERR_PARSE);
                    return;
                }
                listener.onSuccess(requestId, url, doc);
            }

            @Override
            public void onFailure(int responseCode, int errCode, String errMsg) {
                if (!cancelled) {
                    // A nonzero HTTP status wins over the client's error code: status 404 with
                    // errCode 7 reports 404, and status 0 with errCode 7 reports 7.
                    listener.onFailure(requestId, url, responseCode != 0 ? responseCode : errCode);
                }
            }
        });
    }
}
