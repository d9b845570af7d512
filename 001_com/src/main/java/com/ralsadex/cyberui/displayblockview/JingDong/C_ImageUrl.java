/*
 * A read-only image name and URL pair with a fixed key constant; nothing here assigns name or url.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

public class C_ImageUrl {
    public final String key="app_pic_url";

    private String name;

    private String url;


    public String getName() {
        return name;
    }


    public String getUrl() {
        return url;
    }

}
