package com.ixigua.impression;

/** Stand-in for the ixigua impression item: what one shown item is (type, id, title, extra). */
public class ImpressionItemHolder {
    private int type;
    private String id;
    private String title;
    private String extra;

    public void initImpression(int type, String id, String title, String extra) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
