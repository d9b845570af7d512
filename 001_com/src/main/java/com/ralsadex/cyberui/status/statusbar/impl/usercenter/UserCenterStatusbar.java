/*
 * Provides the status bar item for the user center app. init checks that the app is installed and,
 * only then, asks UserCenterUtil for the credit status. updateUserCenterStatus sets the icon,
 * either from a supplied drawable or from a state code, and hides the item when the code is
 * unknown. The setIcon override keeps a separate copy of each icon in curIcon, which getCurIcon
 * exposes. The item registers no broadcasts, and startApp launches the app and sends a BI report.
 */
package com.ralsadex.cyberui.status.statusbar.impl.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterUtil;

/**
 * @Title: UserCenterStatusbar
 */
public class UserCenterStatusbar extends StatItemView_F {

    private String TAG = "UserCenterStatusbar";

    /**
     * These state codes are the values of res that updateUserCenterStatus maps to icons.
     */
    private final int USERSTATE_UNLOGIN = -1;
    private final int USERSTATE_LOGIN = 1;
    private final int USERSTATE_LOGIN_NOTIFY = 2;
    LinearLayout.LayoutParams param_icon = null;
    /**
     * This becomes true only when getUserStat finds the app installed, and nothing resets it.
     */
    boolean isInstalled = false;

    private static UserCenterStatusbar mUserCenterStatusbar = null;

    /**
     * The instance is built with the first caller's context; later contexts are ignored.
     */
    public static UserCenterStatusbar getInstance(Context context) {
        if (mUserCenterStatusbar == null) {
            synchronized (UserCenterStatusbar.class) {
                if (mUserCenterStatusbar == null) {
                    mUserCenterStatusbar = new UserCenterStatusbar(context);
                }
            }
        }
        return mUserCenterStatusbar;
    }

    protected UserCenterStatusbar(Context context) {
        super(context);
        Log.d("UserCenterStatusbar", "init");
        setTxt(mContext.getString(R.string.statusbar_usercenter));
    }

    public void init() {
        getUserStat();
    }

    private Drawable curIcon = null;

    public void updateUserCenterStatus(int res, Drawable drawable) {
        Log.d(TAG, " res == " + res);

        // The item is shown first, so only the default branch below hides it. For example, res 0
        // sets GONE and leaves the previous icon in place.
        setVisibility(View.VISIBLE);
        if (null == drawable) {
            switch (res) {
            case USERSTATE_UNLOGIN:
                setIcon(getResources().getDrawable(
                        R.drawable.statusbar_toast_user_unlogin_focus));
                break;
            case USERSTATE_LOGIN:
                setIcon(getResources().getDrawable(
                        R.drawable.statusbar_toast_user_login_focus));
                break;
            case USERSTATE_LOGIN_NOTIFY:
                setIcon(getResources().getDrawable(
                        R.drawable.statusbar_toast_user_loginnew_focus));
                break;
            default:
                setVisibility(View.GONE);
                break;
            }

            // setSquareBitmap runs after any state-code branch, including the hidden case, but not
            // when a drawable is supplied.
            UserCenterUtil.getInstance(mContext).setSquareBitmap();

        } else {
            setIcon(drawable);
        }
    }

    public Drawable getCurIcon() {
        return curIcon;
    }

    @Override
    protected void installIntentFilter() {

    }

    @Override
    protected void setIcon(Drawable icon) {
        // curIcon is a separate Drawable built from the icon's constant state, so it is not the
        // same instance as the one shown in the view.
        curIcon = icon.getConstantState().newDrawable();
        super.setIcon(icon);
    }

    /**
     * Requests the user state if the user center app is installed
     */
    private void getUserStat() {

        // When the app is missing, no status is requested and no icon is set by init.
        if (!AppUtils.isInstall(mContext, "com.ralsadex.usercenter")) {
            Log.d(TAG, "com.ralsadex.usercenter not exist!");
            return;
        }

        isInstalled = true;

        UserCenterUtil.getInstance(mContext).getCreditStatus();

    }

    /**
     * start user center app
     */
    @Override
    public void startApp() {
        // The position stays -1 unless the view sits in a ViewGroup parent, in which case it is
        // the child index.
        int position = -1;
        int fpString = 5;
        String appName = "用户中心";

        Log.d(TAG, "startApp");
        // An exception from the launch skips the report and is only printed, so startApp never
        // throws.
        try {
            AppHelper.startApp(mContext, "com.ralsadex.usercenter",
                    "com.ralsadex.usercenter.WelcomActivity", "launcher_statusbar");

            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) getParent();
                position = vg.indexOfChild(this);
            } else {
                position = -1;
            }
            CA.of(IReportApi.class).getBIReportApi()
                    .formatParamsAndReport("3JL3DSN2E0", fpString, "com.ralsadex.usercenter", appName, "" + position, "", VodCpManager.getInstance().getCurrentCpName());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
