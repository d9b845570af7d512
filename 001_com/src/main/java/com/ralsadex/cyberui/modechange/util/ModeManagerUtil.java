/*
 * Converts this app's mode objects and shortcut beans into multi-mode manager Mode records and
 * submits them to the service. Both generateMode overloads read a tag, name, description and five
 * image URLs from their source and turn an empty tag into "". They then pass these to the
 * nine-argument builder, which always names this package and MainActivity as the component.
 * addOrModifyMode sends a record asynchronously and releases the manager after the service
 * answers, but only when asked to.
 */
package com.ralsadex.cyberui.modechange.util;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.multimodemanager.Mode;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.multimodemanager.sdk.listener.ResponseListener;

public class ModeManagerUtil {

    private static final String TAG = ModeManagerUtil.class.getSimpleName();
    public static final String MAIN_ACTIVITY = "com.ralsadex.cyberui.MainActivity";


    public static boolean isSupportMultiModeManager(Context context) {
       return ModeManager.isSupportMultiModeManager(context);
    }

    /**
     * Leaves the manager open, so the caller owns its release and can submit several modes through
     * one manager.
     */
    public static void addOrModifyMode(ModeManager mModeManager, Mode multiMode) {
        addOrModifyMode(mModeManager,multiMode,false);
    }

    /**
     * Does nothing when either argument is null. With release true the manager is released in
     * whichever callback fires, so it must not be used afterwards. Exceptions thrown while sending
     * are only logged and never reach the caller.
     */
    public static void addOrModifyMode(ModeManager mModeManager, Mode multiMode, boolean release) {
        if (mModeManager != null && multiMode != null) {
            try {
                mModeManager.addOrModifyMode(multiMode, new ResponseListener() {
                    @Override
                    public void requestSuccess(int code) {
                        Logger.i(TAG, "requestSuccess: add mode success multiMode " + multiMode.getName() + " , code=" + code);
                        if(mModeManager != null && release) {
                            mModeManager.release();
                        }
                    }

                    @Override
                    public void requestFail(int code, String error) {
                        Logger.e(TAG, "requestFail: multiMode " + multiMode.getName() + " ,code=" + code + ",error=" + error);
                        if(mModeManager != null && release) {
                            mModeManager.release();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "e="+e.getMessage());
            }
        }
    }

    public static Mode generateMode(com.ralsadex.cyberui.modechange.Mode mode) {
        if(mode == null){
            return null;
        }
        // A null or empty tag becomes "", so the builder always receives a non-null tag.
        String tag = TextUtils.isEmpty(mode.getModeTag()) ? "" : mode.getModeTag();
        String name = mode.getModeName();
        // getData() is dereferenced without a check on every line that follows, so the source mode
        // must carry data or this throws NullPointerException.
        String des = mode.getData().getDescription();
        boolean enabled = true;
        String focusUrl = mode.getData().getIconFocusUrl();
        String unFocusUrl = mode.getData().getUnFocusIconUrl();
        String backgroundUrl = mode.getData().getBackgroundUrl();
        String centerBackgroundUrl = mode.getData().getCenterBackgroundUrl();
        String foregroundUrl = mode.getData().getForegroundUrl();
        return generateMode(tag,name,des,enabled,focusUrl, unFocusUrl,backgroundUrl,centerBackgroundUrl,foregroundUrl);
    }

    /**
     * The bean uses its own field names: icon_url maps to the focused icon, defocusIconUrl to the
     * normal icon, and the three image fields to the background slots.
     */
    public static Mode generateMode(ShortCutBean bean) {
        if(bean == null){
            return null;
        }
        String tag = TextUtils.isEmpty(bean.getModeTag()) ? "" : bean.getModeTag();
        String name = bean.getName();
        String des = bean.getDescription();
        boolean enabled = true;
        String focusUrl = bean.getIcon_url();
        String unFocusUrl = bean.getDefocusIconUrl();
        String backgroundUrl = bean.getBackgroundImg();
        String centerBackgroundUrl = bean.getCenterBackgroundImg();
        String foregroundUrl = bean.getForegroundImg();
        return generateMode(tag,name,des,enabled,focusUrl, unFocusUrl,backgroundUrl,centerBackgroundUrl,foregroundUrl);
    }

    /**
     * Produces a mode with no imagery; every URL is null, so all the image setters below are
     * skipped.
     */
    public static Mode generateModeNoUrl(String tag,String name,String des,boolean enabled){
        return generateMode(tag,name,des,enabled,null, null,null,null,null);
    }

    public static Mode generateMode(String tag,String name,String des,boolean enabled,String focusUrl, String unFocusUrl,String backgroundUrl, String centerBackgroundUrl,String foregroundUrl) {
        // Package and component are always this app's package and MainActivity whatever the tag.
        // Logo and icon-state ids are fixed at 100, and enabled becomes the mode state.
        Mode multiMode = new Mode.Builder(tag, name, ContextUtil.getContext().getPackageName(), new ComponentName(ContextUtil.getContext().getPackageName(), MAIN_ACTIVITY))
                .setDescription(des)
                .setState(enabled)
                .setLogoId(100)
                .setIconStateId(100)
                .build();

        // Each image is attached only when its URL is non-empty, so a missing URL leaves that slot
        // at the builder's default.
        if (!TextUtils.isEmpty(focusUrl)) {
            multiMode.setIcon(Mode.IconAttrs.ICON_STATE_FOCUSED, focusUrl);
        }

        if (!TextUtils.isEmpty(unFocusUrl)) {
            multiMode.setIcon(Mode.IconAttrs.ICON_STATE_NORMAL, unFocusUrl);
        }

        // The slot mapping is not name-for-name: backgroundUrl goes to the mode-change page,
        // centerBackgroundUrl to the bottom frame, and foregroundUrl to the center frame.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            multiMode.setBackground(Mode.BackgroundAttrs.BG_MODE_CHANGE_PAGE, backgroundUrl);
        }
        if (!TextUtils.isEmpty(centerBackgroundUrl)) {
            multiMode.setBackground(Mode.BackgroundAttrs.BG_BOTTOM_FRAME, centerBackgroundUrl);
        }
        if (!TextUtils.isEmpty(foregroundUrl)) {
            multiMode.setBackground(Mode.BackgroundAttrs.BG_CENTER_FRAME, foregroundUrl);
        }
        return multiMode;
    }
}
