/*
 * Provides a status bar item that shows a USB icon while at least one USB volume is mounted.
 * installIntentFilter subscribes to media mount and removal broadcasts, and onReceive sends each
 * of them to update. update asks SdcardUsbStroage for counts, then adds or removes this view in
 * StatusbarParentView.instance, or only sets the shown flag when that parent does not exist yet.
 * startApp opens the dedicated media browser if it is installed, otherwise it fires an implicit
 * media center intent, and in both cases it reports a BI event with the item's position in its
 * parent.
 */
package com.ralsadex.cyberui.status.statusbar.impl.usb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;

/**
 * @Title: UsbStatusbar
 */
public class UsbStatusbar extends StatItemView_F {

    private String TAG = "UsbStatusbar";

    private static UsbStatusbar mUsbStatusbar = null;
    public static int tagid;
    LinearLayout.LayoutParams param_icon = null;


    /**
     * The instance is built with the context of the first call; contexts passed on later calls are
     * ignored.
     */
    public static UsbStatusbar getInstance(Context context) {
        if (mUsbStatusbar == null) {
            synchronized (UsbStatusbar.class) {
                if (mUsbStatusbar == null) {
                    mUsbStatusbar = new UsbStatusbar(context);
                }
            }
        }
        return mUsbStatusbar;
    }

    public UsbStatusbar(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // The icon and label are fixed here, and only the item's presence changes afterwards.
        setIcon(this.mContext.getResources().getDrawable(R.drawable.ic_usb));
        setTxt(this.mContext.getString(R.string.statusbar_usb));
    }

    public void init() {
        update();
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);

        // Media broadcasts carry a file: URI as data, so without this scheme the filter would
        // match none of the actions above.
        mIntentFilter.addDataScheme("file");
    }

    public void update() {

        // false leaves /storage/sdcard0 out of the count, though only the USB count at index 1 is
        // read below.
        int[] sdcardCounts=SdcardUsbStroage.getInstance().getUsbSdCount(mContext,false);

        if (sdcardCounts[1] > 0) {
            if (StatusbarParentView.instance != null) {
                // The indexOfChild check stops the item from being added twice when several mount
                // broadcasts arrive in a row.
                if (StatusbarParentView.instance.statusGroup.indexOfChild(this) == -1) {
                    StatusbarParentView.instance.addState(this);
                }
            }else{
                // With no parent view yet, the wanted visibility is kept in the base class's shown
                // flag instead.
                setShownFlag(true);
            }
        } else {
            if (StatusbarParentView.instance != null) {
                StatusbarParentView.instance.removeState(this);
            }else{
                setShownFlag(false);
            }
        }
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // The action is checked again so that any other intent passed in leaves the item
        // unchanged.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            update();
        }
    }

    /**
     * start media centert app
     */
    @Override
    public void startApp() {
        // The position stays -1 when the view is not attached to a ViewGroup. The value is sent to
        // the report as a string.
        int position = -1;
        // The constant 5 is the second argument of every report this item sends.
        int fpString = 5;
        String appName = "媒体中心";
        String appPackage;

        if (AppUtils.isInstall(mContext, "com.ralsadex.mediabrowser")) {
            Log.d(TAG, "com.ralsadex.mediabrowser installed!");
            AppHelper.startApp(mContext, "com.ralsadex.mediabrowser",
                    "com.ralsadex.mediabrowser.activity.DeviceListActivity", "launcher_statusbar");
            // The position is the item's child index in its parent. For example, a third child
            // reports "2".
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)getParent();
                position = vg.indexOfChild(this);
            } else {
                position = -1;
            }

            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0", fpString, "com.ralsadex.mediabrowser", appName, String.valueOf(position), "", VodCpManager.getInstance().getCurrentCpName());
        } else {
            // Fallback: an implicit action with new-task flags, so whichever activity handles it
            // is started from this non-activity context.
            Intent intent = new Intent("android.intent.action.mediacenter");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppHelper.startApp(mContext, intent, "launcher_statusbar");
            try {
                // The same intent is resolved again only to learn the package name for the report;
                // if it does not resolve, the launch still happens but nothing is reported.
                ResolveInfo info = AppUtils.getResovleInfo(mContext, intent, "activity");
                if (info != null && info.activityInfo != null) {
                    appPackage = info.activityInfo.packageName;
                    if (getParent() != null && getParent() instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup)getParent();
                        position = vg.indexOfChild(this);
                    } else {
                        position = -1;
                    }
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0", fpString, appPackage, appName, String.valueOf(position), "", VodCpManager.getInstance().getCurrentCpName());
                }
            } catch (Exception e) {
            }
        }
    }

}
