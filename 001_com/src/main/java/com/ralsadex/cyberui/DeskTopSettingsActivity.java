/*
 * Builds a desktop settings screen from large item rows. Some rows are switches (app upgrade
 * reminder, intellect play, personalized recommendation, automatic uninstall) and some are arrow
 * rows that open the boot and mode settings screens or a description dialog. Each switch reads its
 * value from SettingsManager or PersonalRecommendManager during setup and writes it back when it
 * changes. The uninstall row appears only after a remote uninstall service binds, and its value is
 * pushed to that service in onStop. Starting values are kept in fields so that onStop and
 * onDestroy report only settings that changed. In child mode the screen finishes before any view
 * is built.
 */
package com.ralsadex.cyberui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.UninstallAidlService;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigManager;
import com.ralsadex.cyberui.middleware.settings.OAIDStatusManager;
import com.ralsadex.cyberui.middleware.settings.PersonalRecommendManager;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.subscriber.OpenSortUtil;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.setting.PersonalRecoDescriptionDialog;
import com.ralsadex.cyberui.setting.R;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.setting.mode.ModeUtilsKt;
import com.ralsadex.cyberui.setting.report.SettingReportConst;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.ff.component.utils.common.ToastUtils;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.uicompat.TCLItemLarge;

import java.util.ArrayList;
import java.util.List;

public class DeskTopSettingsActivity extends SceneBaseActivity implements OAIDStatusManager.IOAIDStatusListener {
    private static String TAG = "DeskTopSettingsActivity";
    /**
     * Baseline for the upgrade reminder report in onStop. It is read at construction and read
     * again in initView and on every onResume, so onStop compares against the value at the latest
     * resume.
     */
    private String mAppUpgrade = SettingsManager.getAppUpgrade();
    /**
     * Baseline uninstall switch position, using that switch's order: 0 is close and 1 is open.
     * Only the bind callback sets it, so it stays 0 if the bind fails or reading the state throws.
     */
    private int INIT_AUTO_UNINSTALL_STATUS = 0;
    /**
     * Set only by the bind callback. It gates the row's visibility and the unbind in onDestroy.
     */
    private boolean mBindTVWSSuccess = false;
    private LinearLayout contentView;
    private TCLItemLarge appUninstallItem;
    private TCLItemLarge bootSettingItem;
    private TCLItemLarge modeSettingNormalItem;
    private TCLItemLarge modeSettingLightItem;
    private TCLItemLarge bootIntellectPlaySwitchItem;
    private TCLItemLarge personalRecommendItem;
    private TCLItemLarge personalRecommendDescriptionItem;
    private PersonalRecoDescriptionDialog describeDialog;
    AppConfigKVStorage appConfig;
    /**
     * Intellect play value captured in initView, compared in onDestroy to decide whether to report
     * a change.
     */
    private String currentIntellectFlag;
    /**
     * Shared by every row: a row's description line is visible only while the row has focus and
     * its text is non-empty. Arrow icons and scale pivots are then updated for the same focus
     * change.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) -> {
        Log.i(TAG, "view===" + v + "--hasFocus==" + hasFocus);
        if (v instanceof TCLItemLarge) {
            // The simple break strategy exists only from API 23. Older releases keep their
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TCLItemLarge) v).getDescInfo().setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }
            TextView descInfo = ((TCLItemLarge) v).getDescInfo();
            boolean isEmptyDesc = TextUtils.isEmpty(descInfo.getText());
            descInfo.setVisibility(hasFocus && !isEmptyDesc ? View.VISIBLE : View.GONE);

            updateRightIcon(v, hasFocus);
        }

        // Runs for any view, not only TCLItemLarge. resetPivot itself changes only the first and
        // last children of contentView.
        resetPivot(v, hasFocus);
    };

    /**
     * Moves the scale pivot of the edge rows so a focused row grows inward. For example, the first
     * row with height 120 gets pivotY 0 when focused, so it grows downward. The last row gets
     * pivotY 120, so it grows upward. Both go back to 60, the centre, when focus leaves. Middle
     * rows are left untouched.
     */
    private void resetPivot(View v, boolean hasFocus) {
        LinearLayout parent = contentView;
        if (parent == null) {
            return;
        }
        int realWidth = v.getMeasuredWidth();
        int realHeight = v.getMeasuredHeight();

        Log.d(TAG, "resetPivot: v measure width " + realWidth + ",height " + realHeight);

        // Before layout the measured size is 0, so dimension resources stand in for width and
        // height.
        if (realWidth <= 0) {
            realWidth = getResources().getDimensionPixelSize(R.dimen.element_item_large_width);
        }
        if (realHeight <= 0) {
            realHeight = getResources().getDimensionPixelSize(R.dimen.element_item_large_min_height_include_desc_info);
        }

        Log.d(TAG, "resetPivot: v real width " + realWidth + ",height " + realHeight);

        // Integer division runs before the float conversion. A width of 301 gives pivotX 150.0,
        // not 150.5.
        float pivotX = realWidth / 2;
        float pivotY = realHeight / 2;

        if (parent.indexOfChild(v) == 0) {
            pivotY = hasFocus ? 0 : pivotY;
            Log.d(TAG, "resetPivot: pivotY " + pivotY + ",pivotX " + pivotX);
            v.setPivotX(pivotX);
            v.setPivotY(pivotY);
        } else if (parent.indexOfChild(v) == parent.getChildCount() - 1) {
            pivotY = hasFocus ? realHeight : pivotY;
            Log.d(TAG, "resetPivot: pivotY " + pivotY + ",pivotX " + pivotX);
            v.setPivotX(pivotX);
            v.setPivotY(pivotY);
        }
    }

    @Override
    protected boolean willDirectFinish() {
        return CA.of(ModeChangeApi.class)
                .getModeStateManagerApi()
                .isCurrentlyChildMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (CA.of(ModeChangeApi.class)
                .getModeStateManagerApi()
                .isCurrentlyChildMode()) {
            // finish() only schedules the close. super.onCreate must still be called, or Android
            // throws. The return skips all view setup, so fields such as personalRecommendItem
            // stay null.
            ToastUtils.showLong(R.string.setting_child_mode_desktop_limit_tips);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_top_settings);
        appConfig = new AppConfigKVStorage(this);
        initView();
        // The uninstall service is bound only when findTGuard returns a non-empty string.
        // Otherwise the uninstall row stays hidden for the life of the screen.
        String tguard = PackageUtil.findTGuard(this);
        if (!StringUtils.isEmpty(tguard)) {
            final IUninstallAidlServiceApi uninstallAidlService = UninstallAidlService.get();
            if (uninstallAidlService != null) {
                // The result arrives after initView has already hidden the row. On success this
                // callback shows the row again and copies the service's switch state into both the
                // switch and the baseline.
                uninstallAidlService.bindService(this, new OnBindUninstallListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        mBindTVWSSuccess = isSuccess;
                        if (mBindTVWSSuccess) {
                            appUninstallItem.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "mBindTVWSSuccess : " + mBindTVWSSuccess);
                        if (isSuccess) {
                            Log.d(TAG, "uninstallServiceConnection onServiceConnected");
                            try {
                                // A failure while reading the state is only printed. The switch
                                // keeps position 0 and the baseline keeps 0.
                                boolean isOpen = uninstallAidlService.getSwitchStates();
                                Log.d(TAG, "isOpen : " + isOpen);
                                if (isOpen) {
                                    appUninstallItem.getSwitch().setCurrentPosition(1);
                                    INIT_AUTO_UNINSTALL_STATUS = 1;
                                } else {
                                    appUninstallItem.getSwitch().setCurrentPosition(0);
                                    INIT_AUTO_UNINSTALL_STATUS = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content_view);

        Log.v(TAG, "initView appUpgrade:" + mAppUpgrade);

        appUninstallItem = findViewById(R.id.item_app_uninstall);
        currentIntellectFlag = SettingsManager.getIntellectPlay();

        bootSettingItem = findViewById(R.id.item_boot_settings);
        TCLItemLarge appUpgradeLarge = findViewById(R.id.item_app_switch);
        bootSettingItem.getDescInfo().setVisibility(View.GONE);
        bootSettingItem.setOnFocusChangeListener(mOnFocusChangeListener);
        // Gives this row the initial focus, so its focus listener runs with hasFocus true.
        bootSettingItem.requestFocus();

        appUpgradeLarge.getDescInfo().setVisibility(View.GONE);
        appUpgradeLarge.setOnFocusChangeListener(mOnFocusChangeListener);

        appUninstallItem.getDescInfo().setVisibility(View.GONE);
        appUninstallItem.setOnFocusChangeListener(mOnFocusChangeListener);

        List<String> uninstallChooseList;
        uninstallChooseList = new ArrayList<>();
        // This list is close, open, the reverse of the other switches. Position 0 therefore means
        // off here, which onStop relies on.
        uninstallChooseList.add(getResources().getString(R.string.close));
        uninstallChooseList.add(getResources().getString(R.string.open));
        appUninstallItem.getSwitch().setSelectList(uninstallChooseList);
        appUninstallItem.getSwitch().setCurrentPosition(0);
        modeSettingNormalItem = findViewById(R.id.item_mode_settings);
        modeSettingNormalItem.setOnFocusChangeListener(mOnFocusChangeListener);
        modeSettingNormalItem.setOnClickListener(v -> {
            Intent intent = new Intent(DeskTopSettingsActivity.this, ModeSettingsActivity.class);
            startActivity(intent);
        });
        modeSettingLightItem = findViewById(R.id.item_mode_settings_disable);
        modeSettingLightItem.setOnFocusChangeListener(mOnFocusChangeListener);
        modeSettingLightItem.setOnClickListener(v -> ToastUtils.showLong(R.string.boot_setting_tips));

        bootIntellectPlaySwitchItem = findViewById(R.id.item_app_intellect_play_switch);
        bootIntellectPlaySwitchItem.getDescInfo().setVisibility(View.GONE);
        updateIntellectPlayDes();
        bootSettingItem.setOnClickListener(v -> {
            Log.i(TAG, "onitem===");
            Intent intent = new Intent(DeskTopSettingsActivity.this, BootUpSettingsActivity.class);
            startActivity(intent);
        });
        // Hotel mode removes the boot settings row. Its listeners stay attached but cannot be
        // reached.
        if (SettingsManager.isHotelMode()) {
            bootSettingItem.setVisibility(View.GONE);
        }

        // Order is open, close, so position 0 means "true". A stored value of "TRUE" also selects
        // 0, while null or any other text selects 1.
        List<String> domainSettingsChooseList;
        domainSettingsChooseList = new ArrayList<>();
        domainSettingsChooseList.add(getResources().getString(R.string.open));
        domainSettingsChooseList.add(getResources().getString(R.string.close));
        appUpgradeLarge.getSwitch().setSelectList(domainSettingsChooseList);

        mAppUpgrade = SettingsManager.getAppUpgrade();
        if ("true".equalsIgnoreCase(mAppUpgrade)) {
            appUpgradeLarge.getSwitch().setCurrentPosition(0);
        } else {
            appUpgradeLarge.getSwitch().setCurrentPosition(1);
        }
        // The selected label is matched against the string resources. A value equal to neither
        // label writes nothing.
        appUpgradeLarge.getSwitch().setOnChangeValueListener((index, value) -> {
            if (getResources().getString(R.string.open).equals(value)) {
                SettingsManager.setAppUpgrade("true");
            } else if (getResources().getString(R.string.close).equals(value)) {
                SettingsManager.setAppUpgrade("false");
            }
        });

        initIntellectPlayItem();
        initPersonalRecommendItem();
        // The bind has not been requested yet when initView runs from onCreate, so the flag is
        // still false here and the row always starts hidden.
        if (!mBindTVWSSuccess) {
            appUninstallItem.setVisibility(View.GONE);
        }

    }

    /**
     * The text depends on the OAID status, not on the intellect play setting. It is refreshed from
     * onChanged when that status changes.
     */
    private void updateIntellectPlayDes() {
        if (bootIntellectPlaySwitchItem != null) {
            bootIntellectPlaySwitchItem.getDescInfo()
                    .setText(PersonalRecommendManager.getOAIDStatus()
                            ? R.string.boot_intellect_play_des : R.string.boot_intellect_play_des_close);
        }
    }

    /**
     * OAID status at setup, used both to place the switch and as the baseline for the change
     * report in onDestroy.
     */
    private boolean currentOAIDFlag = false;

    private void initPersonalRecommendItem() {
        personalRecommendItem = findViewById(R.id.item_recommend_switch);
        personalRecommendItem.getDescInfo().setVisibility(View.GONE);

        // 初始化时读取当前的OAID状态
        currentOAIDFlag = PersonalRecommendManager.getOAIDStatus();
        Log.i(TAG, "initPersonalRecommendItem:" + currentOAIDFlag);
        personalRecommendItem.getSwitch().setSelectList(getSwitchList());
        // true maps to position 0 (open) and false to position 1 (close), following the order from
        // getSwitchList.
        personalRecommendItem.getSwitch().setCurrentPosition(currentOAIDFlag ? 0 : 1);
        personalRecommendItem.getSwitch().setOnChangeValueListener((index, value) -> {
            Log.v(TAG, "personalRecommendItem: switch " + value);
            if (getResources().getString(R.string.open).equals(value)) {
                // 选择开启，设置为true
                PersonalRecommendManager.setOAIDStatus(true);
            } else if (getResources().getString(R.string.close).equals(value)) {
                // 点击关闭，先弹框让用户确认，再决定是否置为false
                showCommitDialog();
            }
        });
        personalRecommendItem.setOnFocusChangeListener(mOnFocusChangeListener);

        // Registered after the switch exists, so onChanged can update the row's text. onDestroy
        // unregisters only when personalRecommendItem is non-null, which matches when this
        // registration ran.
        OAIDStatusManager.getInstance().registerListener(this);

        personalRecommendDescriptionItem = findViewById(R.id.item_recommend_description);
        personalRecommendDescriptionItem.setOnClickListener(v -> {
            showPersonalRecommendDialog();
        });
        personalRecommendDescriptionItem.setOnFocusChangeListener(mOnFocusChangeListener);

    }

    /**
     * Builds a new open-then-close list on each call. Only the personalized recommendation switch
     * uses it.
     */
    private List<String> getSwitchList() {
        List<String> switchList = new ArrayList<>();
        switchList.add(getResources().getString(R.string.open));
        switchList.add(getResources().getString(R.string.close));
        return switchList;
    }

    private void showPersonalRecommendDialog() {
        // The dialog is created on first use and reused after that. onStop dismisses it if it is
        // still showing.
        if (describeDialog == null) {
            describeDialog = new PersonalRecoDescriptionDialog(this);
        }
        describeDialog.show();
    }

    /**
     * Shown when the recommendation switch is turned to close. The OAID status stays true until
     * the right button is chosen. The left button and the back key both move the switch back to
     * position 0 and report the keep-open choice.
     */
    private void showCommitDialog() {
        TCLDialog personalRecommendCommitDialog = new TCLDialog.Builder(DeskTopSettingsActivity.this)
                .setTitle(getResources().getString(R.string.personal_recommend_dialog_content))
                .setContent(getResources().getString(R.string.personal_recommend_dialog_tips))
                .setLeftButton(getResources().getString(R.string.personal_recommend_dialog_sure),
                        tclDialog -> {
                            // The left button leaves the stored status alone and only resets the
                            // switch. Setting position 0 puts the visual state back in line with
                            // the unchanged OAID status.
                            Log.d(TAG, "frameLayout height " + ((TCLDialog) tclDialog).getFrameLayout().getMeasuredHeight());
                            tclDialog.dismiss();
                            // 取消，直接设置开关为打开
                            if (personalRecommendItem != null) {
                                personalRecommendItem.getSwitch().setCurrentPosition(0);
                            }

                            // 上报按钮点击事件
                            CA.of(IReportApi.class)
                                    .getBIReportApi()
                                    .formatParamsAndReport("3691BD2269", 2,
                                            SettingReportConst.SETTING_DIALOG_CLICK_KEYS,
                                            "个性化推荐",
                                            "保持开启");

                        })
                .setRightButton(getResources().getString(R.string.personal_recommend_dialog_cancel),
                        (dialog) -> {
                            // This is the only path in the dialog that stores false. The OAID
                            // listener then fires onChanged.
                            dialog.dismiss();
                            // 点击确定关闭个性化推荐
                            PersonalRecommendManager.setOAIDStatus(false);

                            // 上报按钮点击事件
                            CA.of(IReportApi.class)
                                    .getBIReportApi()
                                    .formatParamsAndReport("3691BD2269", 2,
                                            SettingReportConst.SETTING_DIALOG_CLICK_KEYS,
                                            "个性化推荐",
                                            "确认关闭");
                        })
                .create();
        // Only ACTION_DOWN of the back key is handled, so one press reports once rather than
        // twice. Returning false leaves the key unconsumed, so the dialog's own back handling
        // still runs.
        personalRecommendCommitDialog.setOnKeyListener((dialog, keyCode, event) -> {
            Log.d(TAG, "onKey: keyCode " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 取消，直接设置开关为打开
                if (personalRecommendItem != null) {
                    personalRecommendItem.getSwitch().setCurrentPosition(0);
                }

                // 上报按钮点击事件
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .formatParamsAndReport("3691BD2269", 2,
                                SettingReportConst.SETTING_DIALOG_CLICK_KEYS,
                                "个性化推荐",
                                "保持开启");
            }
            return false;
        });
        // title允许多行显示
        if (personalRecommendCommitDialog.getTitle() != null) {
            personalRecommendCommitDialog.getTitle().setSingleLine(false);
        }
        if (personalRecommendCommitDialog.getContentTextView() != null) {
            // setTextAppearance(int) needs API 23. Older releases get a colour and a size of 28,
            // which setTextSize treats as scaled pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                personalRecommendCommitDialog.getContentTextView().setTextAppearance(R.style.Text_Body3_Medium_Weak);
            } else {
                personalRecommendCommitDialog.getContentTextView().setTextColor(getResources().getColor(R.color.element_primary_white_30));
                personalRecommendCommitDialog.getContentTextView().setTextSize(28);
            }
        }
        // 手动修改最小高度
        if (personalRecommendCommitDialog.getFrameLayout() != null) {
            // setMinimumHeight takes pixels, so 68 is not scaled by screen density.
            personalRecommendCommitDialog.getFrameLayout().setMinimumHeight(68);
        }
        // 左按钮设置单行滚动，默认获取焦点
        if (personalRecommendCommitDialog.getLeftButton() != null) {
            personalRecommendCommitDialog.getLeftButton().setSingleLine();
            personalRecommendCommitDialog.getLeftButton().setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee run forever while the button is focused. That
            // is why the left button also requests focus.
            personalRecommendCommitDialog.getLeftButton().setMarqueeRepeatLimit(-1);
            personalRecommendCommitDialog.getLeftButton().requestFocus();
        }
        // 右按钮设置单行滚动
        if (personalRecommendCommitDialog.getRightButton() != null) {
            personalRecommendCommitDialog.getRightButton().setSingleLine();
            personalRecommendCommitDialog.getRightButton().setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            personalRecommendCommitDialog.getRightButton().setMarqueeRepeatLimit(-1);
        }

        // The exposure report is sent after show(), once per opening of the dialog.
        personalRecommendCommitDialog.show();

        // 上报弹框曝光
        CA.of(IReportApi.class)
                .getBIReportApi()
                .formatParamsAndReport("3953A45E1E", 1,
                        SettingReportConst.SETTING_DIALOG_EXPOSED_KEYS,
                        "个性化推荐");

    }


    /**
     * Same open-then-close layout as the upgrade switch. A stored "true" in any letter case
     * selects position 0. Changes are written straight to SettingsManager, and onDestroy reports
     * them against currentIntellectFlag.
     */
    private void initIntellectPlayItem() {
        String isOpen = SettingsManager.getIntellectPlay();
        Log.i(TAG, "initIntellectPlayItem:" + isOpen);
        List<String> appIntellectPlay;
        appIntellectPlay = new ArrayList<>();
        appIntellectPlay.add(getResources().getString(R.string.open));
        appIntellectPlay.add(getResources().getString(R.string.close));
        bootIntellectPlaySwitchItem.getSwitch().setSelectList(appIntellectPlay);

        if ("true".equalsIgnoreCase(isOpen)) {
            bootIntellectPlaySwitchItem.getSwitch().setCurrentPosition(0);
        } else {
            bootIntellectPlaySwitchItem.getSwitch().setCurrentPosition(1);
        }
        bootIntellectPlaySwitchItem.getSwitch().setOnChangeValueListener((index, value) -> {
            Log.v(TAG, "initIntellectPlayItem: switch " + value);
            if (getResources().getString(R.string.open).equals(value)) {
                SettingsManager.setIntellectPlay("true");
            } else if (getResources().getString(R.string.close).equals(value)) {
                SettingsManager.setIntellectPlay("false");
            }
        });
        bootIntellectPlaySwitchItem.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * A null event counts as consumed. The intellect play module gets the first chance at every
     * key, and if it dismisses something the key sound plays and dispatch stops.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return true;
        }

        IntellectPlayApi intellectPlayApi = CA.of(IntellectPlayApi.class);
        if (intellectPlayApi.dispatchDismiss(event, this)) {
            TCLSoundUtils.playKeyEventSound(this, event);
            return true;
        }

        int keyCode = event.getKeyCode();
        // On key down, DPAD_RIGHT on one of the arrow rows runs that row's click listener, so
        // right opens the row like a click. On other rows it falls through to normal focus
        // handling. The light mode row is not in this list.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View targetView = null;
                if (this.bootSettingItem.hasFocus()) {
                    targetView = this.bootSettingItem;
                } else if (this.modeSettingNormalItem.hasFocus()) {
                    targetView = this.modeSettingNormalItem;
                } else if (this.personalRecommendDescriptionItem.hasFocus()) {
                    targetView = this.personalRecommendDescriptionItem;
                }
                if (targetView != null) {
                    targetView.callOnClick();
                    Logger.d(TAG, "callOnClick return targetView:" + targetView);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the upgrade reminder baseline, so onStop reports only changes made since this
        // resume.
        mAppUpgrade = SettingsManager.getAppUpgrade();
        Log.i(TAG, "onResume");
        // The mode and boot rows are refreshed on every resume, because the screens they open can
        // change the values they display.
        updateModeTagConfig();

        updateBootModeConfig();
    }

    private void updateModeTagConfig() {
        // Both rows are null when onCreate returned early for child mode, which makes this method
        // a no-op.
        if (modeSettingLightItem == null || modeSettingNormalItem == null) {
            Logger.d(TAG, "updateModeTypeConfig null return");
            return;
        }
        // Defaults to false when the cloud key is missing, which hides both mode rows.
        boolean supportModeSetting = CloudConfigManager.getInstance().getBoolCloudConfig("support_boot_mode_setting", false);
        if (!supportModeSetting) {
            Logger.d(TAG, "updateModeTypeConfig supportModeSetting:" + supportModeSetting);
            modeSettingNormalItem.setVisibility(View.GONE);
            modeSettingLightItem.setVisibility(View.GONE);
            return;
        }
        String modeType = CA.of(SettingApi.class).getBootDefaultMode();
        Log.i(TAG, "updateModeTypeConfig modeType:" + modeType);

        modeSettingNormalItem.getRightInfo().setText(ModeUtilsKt.getModeNameByTag(modeType));
        modeSettingNormalItem.getRightIcon().setVisibility(View.VISIBLE);
        modeSettingLightItem.getRightInfo().setText(ModeUtilsKt.getModeNameByTag(modeType));
        modeSettingLightItem.getRightIcon().setVisibility(View.VISIBLE);
        updateRightIcon(modeSettingNormalItem, modeSettingNormalItem.hasFocus());
        updateRightIcon(modeSettingLightItem, modeSettingLightItem.hasFocus());
        // Boot mode 1 shows the normal row, which opens ModeSettingsActivity. Any other value
        // shows the light row, whose click only shows a toast.
        int bootToLauncher = SettingsManager.getBootMode();
        if (bootToLauncher != 1) {
            modeSettingNormalItem.setVisibility(View.GONE);
            modeSettingLightItem.setVisibility(View.VISIBLE);
        } else {
            modeSettingNormalItem.setVisibility(View.VISIBLE);
            modeSettingLightItem.setVisibility(View.GONE);
        }
    }

    private void updateBootModeConfig() {
        int uiModel = SettingsManager.getBootMode();
        // Only the value 1 counts as booting to the launcher. Every other value shows the
        // last-desktop text.
        boolean bootToLauncher = uiModel == 1;

        if (bootSettingItem != null) {
            Log.i(TAG, "updateBootModeConfig bootToLauncher:" + bootToLauncher);
            if (bootToLauncher) {
                bootSettingItem.getRightInfo().setText(R.string.Power_on_to_desktop);
            } else {
                bootSettingItem.getRightInfo().setText(R.string.Power_on_to_lastdesktop);
            }
            bootSettingItem.getRightIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Compared case-insensitively with the baseline from the last resume. currentStatus is
        // dereferenced directly, so this relies on getAppUpgrade returning non-null.
        String currentStatus = SettingsManager.getAppUpgrade();
        if (!currentStatus.equalsIgnoreCase(mAppUpgrade)) {
            if (currentStatus.equalsIgnoreCase("true")) {
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .reportLauncherDesktopSetting("应用升级提醒开");
            } else {
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .reportLauncherDesktopSetting("应用升级提醒关");
            }
        }

        try {
            IUninstallAidlServiceApi service = UninstallAidlService.get();
            // Only a connected service receives the state, so the switch position is pushed to the
            // service on every stop, changed or not. Any exception is logged and skipped, which
            // still lets the dialog cleanup below run.
            if (service != null && service.isConnected()) {
                int pos = appUninstallItem.getSwitch().getCurrentPosition();
                // Position 0 is close in this switch's list. For example, a baseline of 1 and
                // position 0 reports the off event, then writes false to the service and "false"
                // to appConfig.
                if (pos == 0) {
                    //关
                    if (pos != INIT_AUTO_UNINSTALL_STATUS) {
                        CA.of(IReportApi.class)
                                .getBIReportApi()
                                .reportLauncherDesktopSetting("自动卸载关");
                    }
                    service.setSwitchStates(false);
                    appConfig.save("false", "false");
                } else {
                    //开
                    if (pos != INIT_AUTO_UNINSTALL_STATUS) {
                        CA.of(IReportApi.class)
                                .getBIReportApi()
                                .reportLauncherDesktopSetting("自动卸载开");
                    }
                    service.setSwitchStates(true);
                    appConfig.save("false", "true");
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "onStop " + e.getMessage());
        }
        if (describeDialog != null && describeDialog.isShowing()) {
            describeDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IUninstallAidlServiceApi service = UninstallAidlService.get();
        // Unbinds only after a successful bind. A failed or never-requested bind is skipped.
        if (service != null && mBindTVWSSuccess) {
            service.unBindService(this);
        }
        // initView did not run, for example in child mode, so there are no baselines to compare.
        if (personalRecommendItem == null) {
            return;
        }
        // If currentIntellectFlag is null, equalsIgnoreCase returns false, so any current value
        // counts as a change and is reported.
        String currentIntellect = SettingsManager.getIntellectPlay();
        if (!currentIntellect.equalsIgnoreCase(currentIntellectFlag)) {
            if (currentIntellect.equalsIgnoreCase("true")) {
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .formatParamsAndReport("35201E250E", 1,
                                "智能续播开启");
            } else {
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .formatParamsAndReport("35201E250E", 1,
                                "智能续播关闭");
            }
        }

        boolean currentOAIDStatus = PersonalRecommendManager.getOAIDStatus();
        // Compared with the status captured in initPersonalRecommendItem. Several toggles that end
        // on the starting value report nothing.
        if (currentOAIDStatus != currentOAIDFlag) {
            CA.of(IReportApi.class)
                    .getBIReportApi()
                    .formatParamsAndReport("35201E250E", 1,
                            currentOAIDStatus ?
                                    "个性化推荐开启" : "个性化推荐关闭");
        }

        OAIDStatusManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onChanged() {
        Log.d(TAG, "onChanged: ");
        updateIntellectPlayDes();

        // 同步通知系统个性化推荐状态
        OpenSortUtil.setSystemOpenSort(PersonalRecommendManager.getOAIDStatus());
    }

    /**
     * The four arrow rows swap to the dark arrow while focused and back to the default arrow
     * otherwise. The light mode row also gets alpha 0.1 on every call, whatever its focus.
     */
    private void updateRightIcon(View view, boolean hasFocus) {
        if (view == bootSettingItem
                || view == modeSettingNormalItem
                || view == modeSettingLightItem
                || view == personalRecommendDescriptionItem) {

            ((TCLItemLarge) view).setRightIconDrawable(hasFocus ? getResources().getDrawable(R.drawable.black_arrow_right) :
                    getResources().getDrawable(R.drawable.element_ic_icon_ui4_arrow_right));
        }

        if (view == modeSettingLightItem) {
            ((TCLItemLarge) view).getRightIcon().setAlpha(0.1f);
        }
    }
}
