package com.ralsadex.cyberui.displayblockview.block.searchtab.bean;

import java.util.List;

/**
 * The hot-word server's answer to search/v1/suggest/hot: the hot words in its data.
 */
public class SuggestResponse {
    private List<HotSuggest> data;

    public List<HotSuggest> getData() {
        return data;
    }
}
