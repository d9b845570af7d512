/*
 * Holds one page of wallpaper records with error codes and paging counts.
 */
package com.ralsadex.ui.wallpaper.data.entity;

import java.util.List;

public class WallPaperListBean {
    public int error;
    public int error_code;
    public int total_count;
    public int page_size;
    public int page_number;
    public List<WallPaperBean> list;
}
