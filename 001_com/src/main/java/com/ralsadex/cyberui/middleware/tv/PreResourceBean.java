/*
 * Holds one resource name and the client type strings that select it in PreResourceListBean's
 * lookup.
 */
package com.ralsadex.cyberui.middleware.tv;

import java.util.ArrayList;
import java.util.List;

public class PreResourceBean {

    public String resource;

    public List<String> clientTypes = new ArrayList<>();

    public PreResourceBean() {
    }

    public PreResourceBean(String s) {
    }
}
