/*
 * Music function entry built from a MusicInfoBean. It adds a singer, a playing flag and an already
 * loaded picture URL and bitmap to the base title and picture URL. Its description changes with
 * the playing flag, and its title joins singer and track.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity.function;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MusicInfoBean;

public class PanelMusicEntity extends BasePanelFunctionEntity {
    private String singer;
    private boolean playing;

    private String loadedPicUrl;
    private Bitmap bitmap;

    public PanelMusicEntity() {

    }

    /**
     * Takes field references from the bean, including the same Bitmap object. playing is not read
     * from the bean and stays false until setPlaying is called.
     */
    public PanelMusicEntity(MusicInfoBean bean) {
        singer = bean.getSinger();
        title = bean.getTitle();
        picUrl = bean.getPicUrl();
        loadedPicUrl = bean.getLoadedPicUrl();
        bitmap = bean.getBitmap();
    }

    /**
     * Does the same assignments as the constructor, so an existing entity can be refreshed in
     * place. playing keeps its current value.
     */
    public void withMusicInfoBean(MusicInfoBean bean) {
        singer = bean.getSinger();
        title = bean.getTitle();
        picUrl = bean.getPicUrl();
        loadedPicUrl = bean.getLoadedPicUrl();
        bitmap = bean.getBitmap();
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String description() {
        // Returns the pause string while playing and the play string otherwise. Both are looked up
        // on each call.
        if (isPlaying()) {
            return ContextUtil.getContext().getString(R.string.pause_music);
        } else {
            return ContextUtil.getContext().getString(R.string.play_music);
        }
    }

    @Override
    public String getTitle() {
        // With singer "A" and title "B", this gives "A-B". A null or empty singer gives the plain
        // title.
        if (!TextUtils.isEmpty(singer)) {
            return singer + "-" + title;
        }
        return super.getTitle();
    }

    public void setLoadedPicUrl(String loadedPicUrl) {
        this.loadedPicUrl = loadedPicUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLoadedPicUrl() {
        return loadedPicUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
