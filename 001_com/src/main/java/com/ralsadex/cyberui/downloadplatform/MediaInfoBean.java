package com.ralsadex.cyberui.downloadplatform;

import java.util.List;

/**
 * The film that a download was asked for (the server's getMediaInfo answer): shown in the full
 * download window while the app downloads.
 */
public class MediaInfoBean {
    private String title;
    private String brief;
    private String poster;
    private List<String> tag;
    /** Set for the full window's layout. */
    private boolean newView;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getPoster() {
        return poster;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setNewView(boolean newView) {
        this.newView = newView;
    }
}
