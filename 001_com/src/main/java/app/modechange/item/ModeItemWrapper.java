/*
 * Adapts a Mode to the BaseModeItem shown by the mode-change UI, delegating each query to the
 * wrapped mode; the three background getters differ only in the BackgroundAttrs slot they request.
 */
package app.modechange.item;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimodemanager.Mode;

/**
 * 表示当前Mode进行展示封装的实体类
 */

public class ModeItemWrapper extends BaseModeItem {
    public final Mode mode;

    public ModeItemWrapper(Mode mode) {
        this.mode = mode;
    }

    @Override
    public String getModeUID() {
        // Unlike the name and description getters, this needs a non-null mode.
        return mode.getModeUID();
    }

    @Override
    public String getModeName() {
        return mode == null  ? null : mode.getName();
    }

    @Override
    public String getModeDes() {
        return mode == null  ? null : mode.getModeDescription();
    }

    @Override
    public void getCenterBackground(PackageManager pm, Mode.ILoadBackgroundCallback callback) {
        // The result is delivered to the callback, through onLoadBackgroundUrl or onLocalDrawable
        // for an implementation such as ModeBackgroundCallback.
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_CENTER_FRAME, callback);
    }

    @Override
    public void getBottomBackground(PackageManager pm, Mode.ILoadBackgroundCallback callback) {
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_BOTTOM_FRAME, callback);
    }

    @Override
    public void getModeBackground(PackageManager pm, Mode.ILoadBackgroundCallback
            callback) {
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_MODE_CHANGE_PAGE, callback);
    }

    @Override
    public Drawable getIconDrawable(PackageManager pm, Mode.ILoadIconCallback callback) {
        // Returns whatever the mode returns, passing the callback through unchanged.
        return mode.getIconDrawable(pm,callback);
    }
}
