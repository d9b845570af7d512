/*
 * Holds one input source's display name, common name, numeric type, drawable resource id and
 * connection flag as a mutable bean with plain getters and setters.
 */
package com.ralsadex.cyberui.tv;

/**
 * The model of SourceItem, which has several attributes tag the source
 *
 */
public class SourceItem {
    private String sourceName;
    private String sourceCommonName;
    private int sourceType;
    private int sourceDrawableId;
    private boolean sourceConnected;

    /**
     * Only the type is set here, so both names stay null, the drawable id stays 0 and the
     * connected flag stays false until their setters are called.
     */
    public SourceItem(int st) {
        sourceType = st;
    }

    public String getSourceCommonName() {
        return sourceCommonName;
    }

    public void setSourceCommonName(String sourceCommonName) {
        this.sourceCommonName = sourceCommonName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSourceDrawableId() {
        return sourceDrawableId;
    }

    public void setSourceDrawableId(int sourceDrawableId) {
        this.sourceDrawableId = sourceDrawableId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean getSourceConnected() {
        return sourceConnected;
    }

    public void setSourceConnected(boolean sourceConnected) {
        this.sourceConnected = sourceConnected;
    }

    /**
     * Leaves out the drawable id and connection flag, so two items that differ only in those
     * fields print the same text.
     */
    @Override
    public String toString() {
        return "SourceItem{" +
                "sourceName='" + sourceName + '\'' +
                ", sourceCommonName='" + sourceCommonName + '\'' +
                ", sourceType=" + sourceType +
                '}';
    }
}
