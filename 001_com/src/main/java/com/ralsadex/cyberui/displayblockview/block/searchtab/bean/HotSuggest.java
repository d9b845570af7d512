package com.ralsadex.cyberui.displayblockview.block.searchtab.bean;

/**
 * One hot search word of the hot-word server's answer.
 */
public class HotSuggest {
    private String suggest;

    public String getSuggest() {
        return suggest;
    }
}
