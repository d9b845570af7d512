/*
 * Keeps the previous wallpaper list and the previously chosen wallpaper bean in memory for other
 * code to read back. Each get and set of the bean is logged. Because mPreWallPaperBean is public,
 * it can also be read or written directly, and such access skips that logging.
 */
package com.ralsadex.ui.wallpaper;

import com.ralsadex.ui.wallpaper.data.entity.WallPaperBean;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperListBean;
import com.ralsadex.ui.wallpaper.util.Utils;

public class PreWallPaperManager {
    private WallPaperListBean mPreWallperListBean;
    public WallPaperBean mPreWallPaperBean;
    public PreWallPaperManager(){

    }
    public WallPaperListBean getPreWallperListBean() {
        return mPreWallperListBean;
    }

    public void setPreWallperListBean(WallPaperListBean preWallperListBean) {
        this.mPreWallperListBean = preWallperListBean;
    }

    public WallPaperBean getPreWallPaperBean() {
        Utils.Log(" wall paper manager ======   mPreWallPaper is ====>" + mPreWallPaperBean);
        return mPreWallPaperBean;
    }

    public void setPreWallPaperBean(WallPaperBean preWallPaper) {
        Utils.Log(" wall paper manager ======   setbean  is ====>" + preWallPaper);
        mPreWallPaperBean = preWallPaper;
    }
}
