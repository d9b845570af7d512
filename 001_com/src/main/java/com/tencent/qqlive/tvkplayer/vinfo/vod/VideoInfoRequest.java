package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.net.Uri;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogFormatter;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;
import com.tencent.qqlive.tvkplayer.vinfo.request.VideoInfoResponseListener;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One request to the video-info server (TVKConfig.vinfoUrl): a GET with the video, the definition
 * and the player's details as query values; its XML answer goes to the listener parsed. No server
 * set, no answer, or an answer that is not XML is a failure with its error code.
 */
public class VideoInfoRequest implements PlayerCallback {
    /** No server is set to ask. */
    static final int ERR_NO_SERVER = 1401001;
    /** The answer could not be read as XML. */
    static final int ERR_PARSE = 1401002;
    private static final int TIMEOUT_MS = 15000;

    private final Map<String, String> query = new HashMap<>();
    private final Map<String, String> headers;
    private final VideoInfoResponseListener listener;
    private String logTag = "TVKPlayer[TVKVideoInfoRequest]";

    public VideoInfoRequest(VideoInfoRequestParams params, VideoInfoResponseListener listener) {
        this.listener = listener;
        this.headers = params.headers;
        query.put("platform", AppBaseInfo.getPlatform());
        query.put("sdtfrom", AppBaseInfo.getSdtFrom());
        query.put("appver", AppBaseInfo.getSdkVersion());
        query.put("guid", TVKCommParams.getStaGuid());
        query.put("otype", "xml");
        for (Map.Entry<String, String> entry : params.query.entrySet()) {
            if (entry.getValue() != null) {
                query.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void logContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    /** The query values the request sends; the video-info cache keys its entries on them. */
    public Map<String, String> getRequestParams() {
        return query;
    }

    static String buildUrl(String base, Map<String, String> values) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    static Document parse(byte[] data) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
    }

    /** Sends the request; the answer comes to the listener on the HTTP client's thread. */
    public void execute() {
        final String requestId = query.get("requestid");
        if (TVKConfig.vinfoUrl().isEmpty()) {
            listener.onFailure(requestId, "", ERR_NO_SERVER);
            return;
        }
        final String url = buildUrl(TVKConfig.vinfoUrl(), query);
        Logger2.info(logTag, "video info request : " + url);
        TVKHttpManager.getInstance().getAsync(url, headers, TIMEOUT_MS, new ITVKHttpProcessor.ITVKHttpCallback() {
            @Override
            public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                Document doc;
                try {
                    doc = parse(response.mData);
                } catch (Exception e) {
                    Logger2.error(logTag, "video info answer is no xml : " + e);
                    listener.onFailure(requestId, url, ERR_PARSE);
                    return;
                }
                listener.onSuccess(requestId, url, doc);
            }

            @Override
            public void onFailure(int responseCode, int errCode, String errMsg) {
                listener.onFailure(requestId, url, responseCode != 0 ? responseCode : errCode);
            }
        });
    }
}
