/*
 * Status bar item for a smart-home entry, held as a single shared instance. Its update hook is
 * driven by a system property read in init and by a broadcast. startApp launches the smart-home
 * app and files a report carrying the view's position in its parent.
 */
package com.ralsadex.cyberui.status.statusbar.impl.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.os.system.SystemProperties;

public class SmartHomeStatusbar extends StatItemView_F {

    private String TAG = "SmartHomeStatusbar";
    private static SmartHomeStatusbar mSmartHomeStatusbar;
    LinearLayout.LayoutParams param_icon;
    private final String SMARTHOME_ACTION = "android.intent.action.SMARTHOME_STATUS";
    private String SMARTHOME_STATUS = "persist.sys.smarthomestatus";

    /**
     * Sizes and centres the icon from dimension resources and sets the label text.
     */
    private SmartHomeStatusbar(Context context) {
        super(context);
        param_icon = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.statusbar_smartHome_icon_width),
                (int) mContext.getResources().getDimension(R.dimen.statusbar_smartHome_icon_hight));
        param_icon.topMargin = (int) mContext.getResources().getDimension(R.dimen.statusbar_toast_smartHome_topmargin);
        param_icon.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(param_icon);
        setTxt(context.getString(R.string.statusbar_smarthome));
    }

    public static SmartHomeStatusbar getInstance(Context context) {
        // Double-checked creation: only the first call's context builds the instance, and later
        // calls return it and ignore their argument.
        if (mSmartHomeStatusbar == null) {
            synchronized (SmartHomeStatusbar.class) {
                if (mSmartHomeStatusbar == null) {
                    mSmartHomeStatusbar = new SmartHomeStatusbar(context);
                }
            }
        }
        return mSmartHomeStatusbar;
    }

    protected void init() {
        int status = SystemProperties.getInt(SMARTHOME_STATUS, 0);
        Log.d(TAG, "SmartHomeStatusbar......." + status);
        // Property value 1 maps to update(true) and 0 to update(false); any other value, such as
        // 2, leaves update uncalled.
        if (status == 1) {
            update(true);
        } else if (status == 0) {
            update(false);
        }
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(SMARTHOME_ACTION);
    }

    /**
     * Only logs the requested flag; no view state changes here.
     */
    public void update(boolean show) {
        Log.d(TAG, "update......" + show);
    }

    @Override
    public void onReceive(Intent intent) {
        Log.d(TAG, "onSmartHomeReceiver......." + intent.getAction());
        // The action match ignores case, and a missing showicon extra is read as false.
        if (SMARTHOME_ACTION.equalsIgnoreCase(intent.getAction())) {
            boolean show = intent.getBooleanExtra("showicon", false);
            update(show);
        }
    }

    @Override
    public void startApp() {
        Log.d(TAG, "startApp....");
        try {
            AppHelper.startApp(mContext, "com.ralsadex.convergehome", "com.ralsadex.convergehome.view.activity.MainActivity", "launcher_statusbar");
            int anInt = 0;
            // Index of this view among its parent's children, or -1 when the parent is absent or
            // not a ViewGroup; it is sent as a report field.
            if (getParent() != null && getParent() instanceof ViewGroup) {
                anInt = ((ViewGroup) getParent()).indexOfChild(this);
            } else {
                anInt = -1;
            }
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0", 5, "com.ralsadex.convergehome", "智能家居", String.valueOf(anInt), "", VodCpManager.getInstance().getCurrentCpName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
