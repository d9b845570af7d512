package com.tencent.qqlive.tvkplayer.vinfo.vod;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

/** The answer for a video the download proxy keeps offline: one clip at its local address. */
public class OfflineVideoInfo {
    private final String localUrl;
    private Document document;

    public OfflineVideoInfo(String localUrl) {
        this.localUrl = localUrl;
    }

    /** Builds the answer as the video-info server would give it, with the local address. */
    public void load() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("vinfo");
            doc.appendChild(root);
            Element video = doc.createElement("video");
            video.setAttribute("clips", "1");
            root.appendChild(video);
            Element url = doc.createElement("url");
            url.setTextContent(localUrl);
            video.appendChild(url);
            document = doc;
        } catch (Exception e) {
            document = null;
        }
    }

    public Document getDocument() {
        return document;
    }
}
