/*
 * Lets the user choose whether the device boots to the desktop (boot mode 1) or to the last screen
 * (boot mode 2). Each click stores the choice through SettingsManager at once and redraws the two
 * check icons. onPause reports a changed choice to BI once, comparing it with the mode read when
 * the page opened or last reported. Key events go first to IntellectPlayApi.dispatchDismiss and
 * are consumed when it returns true.
 */
package com.ralsadex.cyberui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.setting.widget.view.TCLItemSmallIcon;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ff.component.utils.common.ToastUtils;

/*
 * 描述：开机设置总的页面，进行点击后页面更新和模式更新
 */
public class BootUpSettingsActivity extends SceneBaseActivity {
    private String TAG = "BootUpSettingsActivity";

    private TCLItemSmallIcon mItemBootUpDesktop;
    private TCLItemSmallIcon mItemBootUpLast;

    /**
     * The boot mode read when the page opened, or last reported. onPause reports only if the
     * stored value differs from it.
     */
    private int mLastBootMode;

    /**
     * The four drawables are loaded during field initialisation, before onCreate, so
     * ResourceManager must be usable when the activity is constructed.
     */
    private final Drawable mSelectedFocusDrawable = ResourceManager.getInstance()
            .getDrawable(com.ralsadex.cyberui.setting.R.drawable.ic_success_focus);
    private final Drawable mSelectedDrawable = ResourceManager.getInstance()
            .getDrawable(com.ralsadex.cyberui.setting.R.drawable.ic_success_normal);
    private final Drawable mNormalFocusDrawable = ResourceManager.getInstance()
            .getDrawable(com.ralsadex.cyberui.setting.R.drawable.ic_choose_focus);
    private final Drawable mNormalDrawable = ResourceManager.getInstance()
            .getDrawable(com.ralsadex.cyberui.setting.R.drawable.ic_choose_normal);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralsadex.cyberui.setting.R.layout.setting_activity_boot_up_settings);

        initView();
    }

    private void initView() {
        mItemBootUpDesktop = findViewById(com.ralsadex.cyberui.setting.R.id.item_bootup_desktop);
        mItemBootUpLast = findViewById(com.ralsadex.cyberui.setting.R.id.item_bootup_desktop_last);

        // Both items start unselected, so a stored mode other than 1 or 2, which updateSelectIcon
        // ignores, shows neither as chosen.
        mItemBootUpDesktop.setRightIconDrawable(mNormalDrawable);
        mItemBootUpLast.setRightIconDrawable(mNormalDrawable);

        // 查询更新选择的ICON
        mLastBootMode = SettingsManager.getBootMode();
        updateSelectIcon(mLastBootMode);

        mItemBootUpDesktop.setOnClickListener(v -> {
            SettingsManager.setBootMode(1, true);
            // The icons follow the clicked value directly rather than reading the setting back.
            updateSelectIcon(1);
        });

        mItemBootUpLast.setOnClickListener(v -> {
            SettingsManager.setBootMode(2, true);
            updateSelectIcon(2);
            ToastUtils.showLong(com.ralsadex.cyberui.setting.R.string.setting_mode_type_disable_tips);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 设置改变，上报
        int newBootMode = SettingsManager.getBootMode();
        // Example: the page opens with 1, and the user picks 2 and then 1 again. The stored value
        // equals mLastBootMode, so nothing is reported.
        if (newBootMode != mLastBootMode) {
            // Any stored value other than 1 is reported as the last-screen choice.
            if (newBootMode == 1) {
                CA.of(IReportApi.class).getBIReportApi().reportLauncherDesktopSetting("开机进桌面");
            } else {
                CA.of(IReportApi.class).getBIReportApi().reportLauncherDesktopSetting("开机进上一次界面");
            }
            // Moving the baseline keeps a later pause with no further change from reporting again.
            mLastBootMode = newBootMode;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, this)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 1: 开机进桌面，2: 开机进上一次界面
    private void updateSelectIcon(int targetMode) {
        // Mode 1 marks the desktop item and mode 2 the last-screen item. Each case gives one item
        // the selected pair and the other the normal pair, and other values change nothing.
        switch (targetMode) {
            case 1:
                mItemBootUpDesktop.setDrawable(mSelectedFocusDrawable, mSelectedDrawable);
                mItemBootUpLast.setDrawable(mNormalFocusDrawable, mNormalDrawable);
                break;

            case 2:
                mItemBootUpLast.setDrawable(mSelectedFocusDrawable, mSelectedDrawable);
                mItemBootUpDesktop.setDrawable(mNormalFocusDrawable, mNormalDrawable);
                break;

            default:
                break;
        }
    }
}
