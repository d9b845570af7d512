/*
 * Model of one control-panel block, with a title, picture and icon URLs, and actions.
 * setPresetInfo can fill it locally instead. Bitmaps passed to setPicBitmap and setIconBitmap are
 * combined by tryCreateIconDrawable into a StateListDrawable. That drawable goes to the
 * DrawableCreateComplete listener, whether the listener was registered before or after the
 * drawable was built. Actions are rebuilt through PanelBlockBeanUtil each time they are requested.
 * Clicks go to the DescribableClickListener. Two beans are equal when their resource id and title
 * match.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.status.controlpanel.util.DescribableClickListener;
import com.ralsadex.cyberui.status.controlpanel.util.PanelBlockBeanUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class PanelBlockBean implements Describable {
    private static final String TAG = PanelBlockBean.class.getSimpleName();

    private int statusbar_item_id;

    private String title = "";

    private String url_pic = "";

    private String url_icon = "";

    private BlockResourceAction mAction = null;

    private BlockResourceAction mDefaultAction = null;

    private int action_type;

    private BlockActionBean action_url;

    private BlockActionBean default_action_url = null;

    private String startLoadUrlPic;
    private String startLoadUrlIcon;

    private Bitmap picBitmap;
    private Bitmap iconBitmap;

    private Drawable updateIcon = null;

    /**
     * -1 until setPresetInfo supplies a resource; nothing else in this class changes it.
     */
    private int drawableId = -1;

    private boolean isPreset = false;

    private String lottieAnimatorFileName;

    private String invalidMode;

    /**
     * Marks the bean as preset and overwrites the title and both action beans. statusbar_item_id
     * is left as it was, so equals still compares it.
     */
    public void setPresetInfo(String title, int drawableId, BlockActionBean url,BlockActionBean defaultUrl) {
        isPreset = true;
        this.title = title;
        this.drawableId = drawableId;
        this.action_url = url;
        this.default_action_url = defaultUrl;
    }

    public void setUpdateIcon(Drawable updateIcon) {
        this.updateIcon = updateIcon;
    }

    public Drawable getUpdateIcon() {
        return updateIcon;
    }

    public boolean isPreset() {
        return isPreset;
    }

    public int getDrawableId() {
        return this.drawableId;
    }

    public int getResId() {
        return this.statusbar_item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return url_pic;
    }

    public String getIconUrl() {
        return url_icon;
    }

    /**
     * The bitmap already held is recycled before the new one from createBitmap is stored.
     * tryCreateIconDrawable checks isRecycled for this reason.
     */
    public void setPicBitmap(Bitmap bitmap) {
        Log.i(TAG, "setPicBitmap start " + title);
        if (this.picBitmap != null) {
            Log.i(TAG, "old pic bitmap not null,recycle it" + title);
            picBitmap.recycle();
        }
        this.picBitmap = Bitmap.createBitmap(bitmap);
        Log.i(TAG, "setPicBitmap end" + title);
    }

    public void setIconBitmap(Bitmap bitmap) {
        Log.i(TAG, "setIconBitmap start" + title);
        if (this.iconBitmap != null) {
            Log.i(TAG, "old icon bitmap not null,recycle it" + title);
            iconBitmap.recycle();
        }
        this.iconBitmap = Bitmap.createBitmap(bitmap);
        Log.i(TAG, "setIconBitmap end" + title);
    }

    public Bitmap getPicBitmap() {
        return picBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    private Drawable iconDrawable;

    public Drawable getIconDrawable() {
        return iconDrawable;
    }


    /**
     * Returns false without building anything while the icon bitmap is absent or recycled. The
     * picture is optional and is added only for the focused state. The focused entry must be added
     * before the empty catch-all state, because StateListDrawable uses the first state that
     * matches. If the order were reversed, a focused block would show the icon instead of the
     * picture.
     */
    public boolean tryCreateIconDrawable(Context context) {
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            return false;
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            if (picBitmap != null && !picBitmap.isRecycled()) {
                Log.i(TAG, "create focus drawable" + title);
                BitmapDrawable bitmapDrawablePic = new BitmapDrawable(context.getResources(), picBitmap);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, bitmapDrawablePic);
            }
            BitmapDrawable iconDrawablePic = new BitmapDrawable(context.getResources(), iconBitmap);
            stateListDrawable.addState(new int[]{}, iconDrawablePic);
            iconDrawable = stateListDrawable;

            // Fires on every successful build, so a listener may receive several drawables if the
            // bitmaps are set again.
            if (mCompleteListener != null) {
                Log.i(TAG, "listener to all drawable" + title + iconDrawable);
                mCompleteListener.complete(iconDrawable);
            }
            return true;
        }
    }

    /**
     * While action_url is set, a new action is built on each call. Otherwise the last stored
     * action is returned, which is null if none was ever built.
     */
    public BlockResourceAction getAction(Context context) {
        if (action_url != null) {
            mAction = PanelBlockBeanUtil.getActionBean(context, action_url, getTitle());
        }
        return mAction;
    }

    /**
     * Works the same way as getAction, but uses default_action_url and the default-action builder.
     */
    public BlockResourceAction getDefaultAction(Context context) {
        if (default_action_url != null) {
            mDefaultAction = PanelBlockBeanUtil.getDefaultActionBean
                    (context, default_action_url, getTitle());
        }
        return mDefaultAction;
    }

    public String getLottieAnimatorFileName() {
        return lottieAnimatorFileName;
    }

    public void setLottieAnimatorFileName(String lottieAnimatorFileName) {
        this.lottieAnimatorFileName = lottieAnimatorFileName;
    }

    public String getInvalidMode() {
        return invalidMode;
    }

    public void setInvalidMode(String invalidMode) {
        this.invalidMode = invalidMode;
    }

    public BlockActionBean getAction_url() {
        return action_url;
    }

    public BlockActionBean getDefault_action_url() {
        return default_action_url;
    }

    public String getStartLoadUrlPic() {
        return startLoadUrlPic;
    }

    public void setStartLoadUrlPic(String startLoadUrlPic) {
        this.startLoadUrlPic = startLoadUrlPic;
    }

    public String getStartLoadUrlIcon() {
        return startLoadUrlIcon;
    }

    public void setStartLoadUrlIcon(String startLoadUrlIcon) {
        this.startLoadUrlIcon = startLoadUrlIcon;
    }

    private DrawableCreateComplete mCompleteListener;

    /**
     * If the drawable already exists, the new listener is called at once. Registering before or
     * after tryCreateIconDrawable therefore gives the same result.
     */
    public void setDrawableCreateCompleteListener(DrawableCreateComplete l) {
        mCompleteListener = l;
        if (l != null && iconDrawable != null) {
            l.complete(iconDrawable);
        }
    }

    public interface DrawableCreateComplete {
        void complete(Drawable drawable);
    }

    private DescribableClickListener mDescribableClickListener;

    public void setDescribableClickListener(DescribableClickListener d) {
        mDescribableClickListener = d;
    }

    /**
     * For another PanelBlockBean, the result compares resource id and title; TextUtils.equals
     * treats two null titles as equal. Any other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PanelBlockBean) {
            return (getResId() == ((PanelBlockBean) o).getResId())
                    && TextUtils.equals(getTitle(), ((PanelBlockBean) o).getTitle());
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Includes the identity hash code, so two equal beans can be told apart in logs.
        return getClass().getSimpleName() + "-" + hashCode() + " --> " + title
                + " == id is:" + getResId();
    }

    @Override
    public String description() {
        return title;
    }

    /**
     * The state argument is only logged. The bean itself is handed to the listener, if one is set.
     */
    @Override
    public void click(String state) {
        Logger.i(TAG, "click:" + state);
        if (mDescribableClickListener != null) {
            mDescribableClickListener.describableClick(this);
        }
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }

    /**
     * Always reports valid, and gives no extra explanations.
     */
    @Override
    public boolean valid() {
        return true;
    }
}
