/*
 * Parses video-info XML into a TVKCGIVideoInfo, keeps request state in its own fields, then builds
 * playable addresses from it. Call parseVideoInfo for the main answer, then parseFallbackInfo for
 * each clip answer, then buildUrls; after that, getPlayUrl and getBackupUrl hold the result.
 * buildUrls reads the addresses stored by the latest parseVideoInfo and the clip addresses
 * gathered since then. Numeric attributes that are missing or not integers read as 0.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the video-info server's XML answer:
 * <pre>
 * &lt;vinfo&gt;
 *   &lt;error code="0" sub="0"/&gt;
 *   &lt;video vid="…" title="…" duration="seconds" filesize="bytes" st="2" download="3" clips="1"
 *          fileid="…" traceid="…" needpay="0" ispay="0" preview="seconds"&gt;
 *     &lt;definition name="hd" label="720P" id="2" selected="1" vip="0" drm="0" filesize="bytes"/&gt;
 *     &lt;url cdn="1"&gt;address&lt;/url&gt; …
 *   &lt;/video&gt;
 * &lt;/vinfo&gt;
 * </pre>
 * A clip answer holds &lt;clip index="n"&gt;address&lt;/clip&gt; elements. The first address plays, the
 * others are its backups; a login token is sent on with the addresses.
 */
public class TVKCGIVideoInfoBuilder {
    private int errorCode;
    private int subErrorCode;
    private int downloadType;
    private int clipCount;
    private int currentClip;
    private int st;
    private int fileId;
    private int traceId;
    private String vid = "";
    private String baseParams = "";
    private String rawXml = "";
    private TVKCGIVideoInfo info = new TVKCGIVideoInfo();
    private final List<String> clipUrls = new ArrayList<>();
    private String playUrl = "";
    private String[] backupUrl = new String[0];

    /**
     * getAttribute gives "" for a missing attribute, which fails to parse and yields 0.
     * Surrounding spaces are trimmed, so " 12 " gives 12, while "1.5" or a value beyond int range
     * gives 0.
     */
    private static int intAttr(Element e, String name) {
        try {
            return Integer.parseInt(e.getAttribute(name).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Searches the whole document, not only the root's children, and returns the first match in
     * document order, or null if there is none.
     */
    private static Element first(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private void readError(Document doc) {
        Element error = first(doc, "error");
        errorCode = error == null ? 0 : intAttr(error, "code");
        subErrorCode = error == null ? 0 : intAttr(error, "sub");
    }

    public TVKCGIVideoInfo parseVideoInfo(Document doc) {
        // Both resets keep a second parse from carrying over the previous video's definitions,
        // addresses or clip addresses.
        info = new TVKCGIVideoInfo();
        clipUrls.clear();
        readError(doc);
        Element video = first(doc, "video");
        if (video == null) {
            // An answer with no video element is always reported as an error: the server's own
            // code is kept if it is nonzero, and otherwise it becomes 1.
            if (errorCode == 0) {
                errorCode = 1;
            }
            return info;
        }
        vid = video.getAttribute("vid");
        info.vid = vid;
        info.title = video.getAttribute("title");
        info.duration = intAttr(video, "duration");
        info.fileSize = FileUtils2.parseLong(video.getAttribute("filesize"), 0);
        info.st = st = intAttr(video, "st");
        info.needPay = intAttr(video, "needpay");
        info.isPay = intAttr(video, "ispay");
        info.prePlayTime = intAttr(video, "preview");
        downloadType = intAttr(video, "download");
        // A missing, zero or negative clips attribute counts as one clip.
        clipCount = Math.max(1, intAttr(video, "clips"));
        currentClip = 1;
        fileId = intAttr(video, "fileid");
        traceId = intAttr(video, "traceid");
        baseParams = "vid=" + vid;
        NodeList defs = video.getElementsByTagName("definition");
        for (int i = 0; i < defs.getLength(); i++) {
            Element d = (Element) defs.item(i);
            TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
            defn.setDefn(d.getAttribute("name"));
            defn.setDefnName(d.getAttribute("label"));
            defn.setDefnId(intAttr(d, "id"));
            defn.setVip(intAttr(d, "vip") == 1);
            defn.setDrm(intAttr(d, "drm"));
            defn.setFileSize(FileUtils2.parseLong(d.getAttribute("filesize"), 0));
            info.definitions.add(defn);
            // The first definition is taken as a default, and any later one marked selected="1"
            // replaces it, so the last marked one wins. With sd, then hd marked, then fhd, the
            // choice goes to sd, then hd, and fhd does not replace it.
            if (intAttr(d, "selected") == 1 || info.selected == null) {
                info.selected = defn;
            }
        }
        // getElementsByTagName on the video element also finds url elements nested deeper, in
        // document order; buildUrls uses the first one as the play address.
        NodeList urls = video.getElementsByTagName("url");
        for (int i = 0; i < urls.getLength(); i++) {
            info.urls.add(urls.item(i).getTextContent().trim());
        }
        return info;
    }

    /** Reads a clip answer; each clip's address is kept, and the clips read so far are counted. */
    public void parseFallbackInfo(Document doc) {
        // A clip answer's error replaces the main answer's error. Clip addresses pile up across
        // calls until the next parseVideoInfo clears them.
        readError(doc);
        NodeList clips = doc.getElementsByTagName("clip");
        for (int i = 0; i < clips.getLength(); i++) {
            clipUrls.add(clips.item(i).getTextContent().trim());
            // currentClip only grows: clips with index 2 and 3 make it 3, and a missing index
            // reads as 0 and leaves it unchanged.
            currentClip = Math.max(currentClip, intAttr((Element) clips.item(i), "index"));
        }
    }

    /** The play address and its backups; the clips of a multi-clip video are joined as a list. */
    public void buildUrls(boolean offline, String token) {
        List<String> all = new ArrayList<>(info.urls);
        // A null or empty token adds nothing. "abc" becomes "?token=abc", and a token that already
        // starts with "?" is appended as given.
        String suffix = token == null || token.isEmpty() ? "" : (token.startsWith("?") ? token : "?token=" + token);
        if (!clipUrls.isEmpty() && !offline) {
            // Each clip address gets the suffix, and they are joined by ";": clips a and b with
            // token t give "a?token=t;b?token=t".
            playUrl = String.join(suffix + ";", clipUrls) + suffix;
        } else {
            playUrl = all.isEmpty() ? "" : all.get(0) + suffix;
        }
        // Backups are the url elements after the first, even when the play address came from
        // clips. With no url elements the array is empty, and the play address is "" unless clips
        // supplied one.
        backupUrl = new String[Math.max(0, all.size() - 1)];
        for (int i = 1; i < all.size(); i++) {
            backupUrl[i - 1] = all.get(i) + suffix;
        }
    }

    public void setRawXml(String xml) {
        rawXml = xml;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getClipCount() {
        return clipCount;
    }

    public int getCurrentClip() {
        return currentClip;
    }

    public int getSt() {
        return st;
    }

    public int getFileId() {
        return fileId;
    }

    public int getTraceId() {
        return traceId;
    }

    public String getVid() {
        return vid;
    }

    public String getBaseParams() {
        return baseParams;
    }

    /** The answer names no login: the user's ids go to the clip requests as they came. */
    public String getOpenId() {
        return "";
    }

    public String getOpenKey() {
        return "";
    }

    public String getPf() {
        return "";
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String[] getBackupUrl() {
        return backupUrl;
    }
}
