/*
 * Shows a fixed status-bar item with the signal-source icon and label. It is created once through
 * getInstance and listens for no broadcasts. On click, startApp sends a SHOW_WINDOW service intent
 * to the configured source package and then reports the item's position.
 */
package com.ralsadex.cyberui.status.statusbar.impl.source;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;

public class SourceStatusbar extends StatItemView_F {

    LinearLayout.LayoutParams param_icon;

    /**
     * Lazily created singleton; the double-checked block runs only while the field is still null.
     */
    static private SourceStatusbar sourceStatusbar = null;
    AutoRunTextView txt;


    public static SourceStatusbar getInstance(Context context) {
        if (sourceStatusbar == null) {
            synchronized (SourceStatusbar.class) {
                if (sourceStatusbar == null) {
                    sourceStatusbar = new SourceStatusbar(context);
                }
            }
            // This log line runs only on calls that found no instance at entry.
            Log.v("cyber.MainActivity", "SourceStatusbar");
        }
        return sourceStatusbar;
    }

    public SourceStatusbar(Context context) {
        super(context);
        mContext = context;
        setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_source));
        setTxt(mContext.getString(R.string.statusbar_source));
    }


    @Override
    public void startApp() {
        Log.d(TAG, "startApp");
        // If startService throws, for example when the service start is refused, the exception is
        // printed and the report below is skipped, because it sits after startService in the same
        // try.
        try {
            Intent mIntent = new Intent("com.ralsadex.insrc.SHOW_WINDOW");
            mIntent.setPackage(Const.getSourcePackageName());
            Log.d(TAG, "SOURCE_MANAGER_PACKAGE " + Const.getSourcePackageName());
            // Tags the request with the status bar as its origin.
            mIntent.putExtra("fromPackageName", "launcher_statusbar");
            mContext.startService(mIntent);
            // pos is -1 unless the item sits inside a ViewGroup.
            int pos = -1;
            if (getParent() != null && getParent() instanceof ViewGroup)
                pos = ((ViewGroup) this.getParent()).indexOfChild(SourceStatusbar.this);
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0", 5, Const.getSourcePackageName(), "信源管理", String.valueOf(pos), "", VodCpManager.getInstance().getCurrentCpName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers no actions, so onReceive from the base class gets no broadcasts for this item.
     */
    @Override
    protected void installIntentFilter() {

    }
}
