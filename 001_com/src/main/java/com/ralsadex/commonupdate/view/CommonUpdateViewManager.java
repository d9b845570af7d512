/*
 * Builds and drives the app-update dialog for a presenter: a version prompt with "update now" and
 * "not now" buttons (type 1), and a download-progress panel with cancel and retry buttons (type
 * 2). Each public interface method only posts a message to uiHandler, which runs on the main
 * looper, so callers on any thread reach the views through handleMessage. handleMessage builds,
 * updates or dismisses the single current dialog. The view fields, the mandatory flag stored by
 * showDialog and the optional listener are shared between these handlers and the click callbacks.
 * When a listener is set, it takes over most button actions from the presenter. Showing a dialog
 * registers a receiver for home and close-system-dialog broadcasts, and dismissing it unregisters
 * that receiver; the "BUSINESS" channel code switches sizes, colours and backgrounds.
 */
package com.ralsadex.commonupdate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.ralsadex.app.update.sdk.R;
import com.ralsadex.commonupdate.CommonUpdateConstruct;
import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.commonupdate.utils.LogHelper;

/**
 * Holds one dialog at a time; buildDialog reassigns the view fields on each build, and fields
 * belonging to the other dialog type are not cleared, so they can still point at views of an
 * earlier dialog.
 */
public class CommonUpdateViewManager implements CommonUpdateConstruct.IViewManager {
    /**
     * May be null; most click paths check it first, but quiteAPPDelayed and the progress retry
     * button call it directly.
     */
    private CommonUpdateConstruct.IPresenter presenter;
    /**
     * The application context is used for toasts, receiver registration, the density lookup and
     * the service singleton, and it is the fallback context for the dialog when no Activity is
     * available.
     */
    private Context appContext;
    /**
     * Used to build the dialog only when it is an Activity instance; any other context falls back
     * to appContext together with an overlay window type.
     */
    private Context activityContext = null;
    /**
     * Replaced on every buildDialog call after the previous dialog is dismissed; dismissDialog
     * leaves the reference in place.
     */
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    // 公共title部分的layout
    private LinearLayout titleLayout;
    // 公共title部分的 textView
    private TextView titleText;
    // 公共title部分的 imageView
    private ImageView titleIcon;
    // 自定义布局view的容器
    private FrameLayout customViewContainer;
    // 公共按钮部分布局view
    private LinearLayout buttonLayout;
    // 公共底部按钮部分单个按钮的布局
    private LinearLayout singleButtonLayout;
    // 左按钮
    private TextView leftButton;
    // 右按钮
    private TextView rightButton;
    // 底部单个按钮
    private TextView singleButton;
    // 内容view
    private TextView descText;
    // 内容view滚动条
    private ScrollView contentScroll;
    // checkbox布局
    private LinearLayout checkboxLayout;
    // checkbox
    private CheckBox checkBox;
    // checkbox文字
    private TextView checkboxText;
    // 进度条
    private SeekBar progressBar;
    // 进度百分比
    private TextView progressPercent;
    // 进度提示view
    private TextView progressTips;
    // 底部按钮位置的占位view
    private View placeholderView;
    // 外部设置的按钮点击回调
    private Listener listener;

    /**
     * Stored by showDialog and read later by the SHOW_DOWNLOADING and SHOW_NO_MEMORY messages,
     * which carry no flag of their own, so showDialog must run before them.
     */
    private boolean mandatory = false;
    /**
     * Read only when building a non-mandatory progress dialog: true shows the single cancel
     * button, and false shows just the placeholder, so the download cannot be cancelled from the
     * dialog.
     */
    private boolean allowCancel = true;

    private static final String logTag = LogHelper.makeLogTag(CommonUpdateViewManager.class);
    /**
     * Only the exact value "BUSINESS" selects the alternate styling; any other value keeps the
     * default layout.
     */
    private String channelCode = "tv";


    /**
     * The receiver is created once here and reused for every show/dismiss cycle; the given context
     * also becomes the initial activityContext.
     */
    public CommonUpdateViewManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.activityContext = context;
        receiver = new HomeKeyReceiver();
    }

    /**
     * Takes effect at the next buildDialog; a dialog that is already showing keeps the context it
     * was built with.
     */
    @Override
    public void setActivityContext(Context context) {
        this.activityContext = context;
    }

    @Override
    public void setCommonUpdatePresenter(CommonUpdateConstruct.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setIsAndroidPhone(boolean isAndroidPhone) {

    }

    /**
     * Read during buildDialog, so it must be set before a dialog is posted for the new style to
     * apply.
     */
    @Override
    public void setChannelCode(String mChannelCode) {
        this.channelCode = mChannelCode;
    }

    @Override
    public void setOverseas(boolean isOverseas) {

    }

    /**
     * Consulted only when a non-mandatory progress dialog is built, so it must be set before
     * gotoShowDownloading.
     */
    @Override
    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    /**
     * With a listener set, the prompt buttons and the download-failure OK button report to it
     * instead of the presenter, and the progress dialog's cancel and retry buttons take no action.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Passes the percentage in arg1; for example, 42 moves the bar to 42 and shows "42%". If no
     * progress views have been built yet, the handler only logs.
     */
    @Override
    public void setHandlerProgress(int per) {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_DOWNLOADING_PER;
        msg.arg1 = per;
        uiHandler.sendMessage(msg);
    }

    /**
     * The handler dismisses the dialog and then shows a long, centred timeout toast.
     */
    @Override
    public void sendHandlerDownloadTimeout() {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = DOWNLOAD_OVER_TIME;
        uiHandler.sendMessage(msg);
    }

    /**
     * The handler chooses the layout by whether a listener is set: with none it shows the retry
     * and cancel pair, and otherwise a single OK button.
     */
    @Override
    public void sendHandlerDownloadFailed(boolean showRetryBtn) {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = DOWNLOAD_OVER_FAILED;
        msg.obj = showRetryBtn;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void sendHandlerDismissDialog() {
        Message msg = uiHandler.obtainMessage();
        msg.what = DISMISS_DIALOG;
        uiHandler.sendMessage(msg);
    }

    /**
     * Builds a fresh progress dialog, replacing any prompt, using the mandatory flag from the last
     * showDialog call.
     */
    @Override
    public void gotoShowDownloading() {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_DOWNLOADING;
        uiHandler.sendMessage(msg);
    }

    /**
     * If a dialog is showing, the handler reuses its progress views; otherwise it builds a new
     * mandatory progress dialog, so no cancel button appears while installing.
     */
    @Override
    public void gotoShowInstalling() {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_INSTALLING;
        uiHandler.sendMessage(msg);
    }

    /**
     * Acts only while a dialog is showing; it sets the progress to 100%, hides the buttons and
     * shows the installing text.
     */
    @Override
    public void sendHandlerDownloadToInstall() {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_DOWNLOAD_COMPLETE;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void showStartInstallToast() {
        Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_TOAST_START_INSTALL;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void showInstallNoMemoryToast() {
        Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_TOAST_INSTALL_NO_MEMORY;
        uiHandler.sendMessage(msg);
    }

    /**
     * Any nonzero value posts the signature-failure toast; zero posts nothing.
     */
    @Override
    public void showHandlerMD5Different(int md5Different) {
        if (md5Different != 0) {
            Message msg = uiHandler.obtainMessage();
            msg.what = SHOW_SIGNATURE_VERIFICATION_FAILURE;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * The dialog is dismissed for every code, and the install-failure toast appears only when
     * errorCode is nonzero.
     */
    @Override
    public void startInstallServicesFailed(int errorCode) {
        Message msg = uiHandler.obtainMessage();
        msg.what = START_INSTALL_SERVICES_FAILED;
        msg.arg1 = errorCode;
        uiHandler.sendMessage(msg);
    }

    /**
     * A value of 0 returns without posting; any other value posts SHOW_NO_MEMORY, with obj set to
     * true only for 2 (for example, 1 gives false).
     */
    @Override
    public void gotoShowNoMemory(int isYoYoUpdate) {
        if (isYoYoUpdate == 0) {
            return;
        }
        Message msg = uiHandler.obtainMessage();
        msg.what = SHOW_NO_MEMORY;
        msg.obj = isYoYoUpdate == 2;
        uiHandler.sendMessage(msg);
    }

    /**
     * The flag is stored before posting, so later downloading and no-memory messages reuse it.
     * True selects MSG_SHOWUPDATEDIALOG and false selects MSG_SHOWCHOOSEDIALOG, and empty content
     * hides the description area.
     */
    @Override
    public void showDialog(boolean mandatory, String content) {
        this.mandatory = mandatory;
        Message msg = new Message();
        msg.what = mandatory ? MSG_SHOWUPDATEDIALOG : MSG_SHOWCHOOSEDIALOG;
        msg.obj = content;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void addProgressBar() {
        // do nothing
    }

    @Override
    public void removeViewsForDownload() {
        // do nothing
    }

    /**
     * The 100 ms delay runs on the main looper, which lets a dismiss posted just before finish
     * first; presenter must be non-null when the delay ends.
     */
    @Override
    public void quiteAPPDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.quiteAPP();
            }
        }, 100);
    }

    /**
     * Rewrites a type-1 prompt in place, so a type-1 build must already have set titleText,
     * singleButton and the layouts. OK quits the app first when mandatory and a presenter exists,
     * then dismisses.
     */
    @Override
    public void showNoMemory(final boolean mandatory) {
        if (descText != null) {
            descText.setVisibility(View.GONE);
        }
        if (checkboxLayout != null) {
            checkboxLayout.setVisibility(View.GONE);
        }
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(R.string.no_memory);
        showSingleButton();
        singleButton.setText(R.string.ok);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mandatory) {
                    if (presenter != null) {
                        LogHelper.d(logTag, "no memory, exit update and quit app");
                        presenter.quiteAPP();
                    }
                }
                dismissDialog();
            }
        });
    }

    /**
     * Message codes handled by uiHandler; each value is distinct, and both senders and
     * handleMessage match on these constants.
     */
    private static final int MSG_SHOWUPDATEDIALOG = 1000;
    private static final int MSG_SHOWCHOOSEDIALOG = 1001;
    private static final int DISMISS_DIALOG = 1002;
    private static final int SHOW_DOWNLOADING_PER = 1003;
    private static final int SHOW_DOWNLOAD_COMPLETE = 1004;
    private static final int DOWNLOAD_OVER_TIME = 1005;
    private static final int DOWNLOAD_OVER_FAILED = 1006;
    private static final int SHOW_NO_MEMORY = 1007;
    private static final int SHOW_DOWNLOADING = 1008;
    private static final int SHOW_INSTALLING = 1009;
    private static final int SHOW_SIGNATURE_VERIFICATION_FAILURE = 1010;
    private static final int START_INSTALL_SERVICES_FAILED = 1011;
    private static final int SHOW_TOAST_START_INSTALL = 1012;
    private static final int SHOW_TOAST_INSTALL_NO_MEMORY = 1013;

    // 把所有的把UI操作都通过Hanlder切换到主线程去执行，这样即使传入的参数是子线程也也可以操作UI
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Holds the most recent toast; each toast case overwrites it before showing.
        Toast toast;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Logs whether the current looper is the main one, which confirms the thread switch.
            LogHelper.d(logTag, "msg.what->" + msg.what + "  ui : " + (Looper.getMainLooper() == Looper.myLooper()));
            LogHelper.d(logTag, "msg.what->" + Looper.getMainLooper().toString());
            switch (msg.what) {
                case MSG_SHOWCHOOSEDIALOG:
                    showMessage(false, (String) msg.obj);
                    break;
                case MSG_SHOWUPDATEDIALOG:
                    showMessage(true, (String) msg.obj);
                    break;
                case DISMISS_DIALOG:
                    dismissDialog();
                    break;
                // A progress update before any type-2 build only logs, because the bar and text
                // views are still null.
                case SHOW_DOWNLOADING_PER:
                    if (progressBar != null && progressPercent != null) {
                        progressBar.setProgress(msg.arg1);
                        progressPercent.setText(msg.arg1 + "%");
                    } else {
                        LogHelper.d(logTag, "mProgressBar/mProgressText=" + progressBar + "/" + progressPercent);
                    }
                    break;
                // The step is skipped when no dialog is showing, so a late completion does not
                // bring the panel back.
                case SHOW_DOWNLOAD_COMPLETE:
                    if (dialog != null && dialog.isShowing()) {
                        progressBar.setProgress(100);
                        progressPercent.setText("100%");
                        showPlaceholder();
                        setInstallingText();
                    }
                    break;
                case DOWNLOAD_OVER_TIME:
                    dismissDialog();
                    toast = makeToast(R.string.download_overtime);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                // With no listener, the retry/cancel pair appears with the texts set in
                // buildDialog. With a listener, one OK button appears, and it dismisses the dialog
                // before calling onBtnOkClick.
                case DOWNLOAD_OVER_FAILED:
                    if (listener == null) {
                        progressTips.setText(R.string.network_fail);
                        showButtonsView();
                    } else {
                        progressTips.setText(R.string.network_fail_no_retry);
                        showSingleButton();
                        singleButton.setText(R.string.ok);
                        singleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                if (listener != null) {
                                    listener.onBtnOkClick();
                                }
                            }
                        });
                    }
                    break;
                // showMessage builds and shows a mandatory-style prompt with no description,
                // showNoMemory then rewrites its title and buttons, and the dialog is shown again.
                case SHOW_NO_MEMORY:
                    showMessage(true, "");
                    showNoMemory(mandatory);
                    showDialogWindow();
                    break;
                // Focus goes to the single button; when it is hidden, as in mandatory or
                // non-cancellable mode, the request has no visible target.
                case SHOW_DOWNLOADING:
                    buildDialog(2, mandatory, false);
                    showDialogWindow();
                    singleButton.requestFocus();
                    break;
                // The reuse branch returns early if the showing dialog has no progress views, for
                // example a prompt built before any type-2 dialog.
                case SHOW_INSTALLING:
                    if (dialog != null && dialog.isShowing()) {
                        if (progressBar != null && progressPercent != null) {
                            progressBar.setProgress(100);
                            progressPercent.setText("100%");
                            showPlaceholder();
                            setInstallingText();
                        } else {
                            return;
                        }
                    } else {
                        // The dialog is built as mandatory, so the cancel button is replaced by
                        // the placeholder during installation.
                        buildDialog(2, true, false);
                        progressBar.setProgress(100);
                        progressPercent.setText("100%");
                        showPlaceholder();
                        setInstallingText();
                        showDialogWindow();
                    }
                    break;
                case SHOW_SIGNATURE_VERIFICATION_FAILURE:
                    toast = makeToast(R.string.signature_verification_failure);
                    toast.show();
                    break;
                // arg1 carries the error code from startInstallServicesFailed; 0 dismisses without
                // a toast.
                case START_INSTALL_SERVICES_FAILED:
                    dismissDialog();
                    if (msg.arg1 != 0) {
                        toast = makeToast(R.string.install_fail);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case SHOW_TOAST_START_INSTALL:
                    makeToast(R.string.start_install).show();
                    break;
                case SHOW_TOAST_INSTALL_NO_MEMORY:
                    makeToast(R.string.no_memory).show();
                    break;
            }
        }
    };

    /**
     * Chooses the layout from the content: null or "" gives a centred title with the description
     * hidden, and text makes the description visible. Focus lands on the left "update now" button.
     */
    private void showMessage(boolean isUpdate, String content) {
        boolean isShowContent = TextUtils.isEmpty(content) ? false : true;
        buildDialog(1, isUpdate, isShowContent);
        if (isShowContent && content != null) {
            // 显示标题下面的更新描述内容
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(content);
            }
        }
        showDialogWindow();
        leftButton.requestFocus();
    }

    /**
     * The application context lets the toast appear even when no Activity is attached.
     */
    private Toast makeToast(int resId) {
        return Toast.makeText(appContext, resId, Toast.LENGTH_LONG);
    }

    /**
     * builddialog过程
     *
     * @parm type 类型：1版本弹窗 2进度提示弹窗
     * @parm hasDes 是否有描述信息
     */
    private void buildDialog(int type, boolean mandatory, boolean hasDes) {
        LogHelper.i(logTag, " initBaseUI ");
        // Dismissing first keeps only one dialog on screen; its onDismiss listener also
        // unregisters the receiver before the next show registers it again.
        dismissDialog();// 先取消之前的dialog
        dialog = null;
        // 商用渠道使用不同的背景和按钮样式
        boolean isBusinessChannel = "BUSINESS".equals(channelCode);
        View dialogView;
        // 没有Activity的context时使用application context展示dialog
        boolean isShowApplicationContext = activityContext == null || !(activityContext instanceof Activity);

        if (isShowApplicationContext) {
            LogHelper.d(logTag, "use mApplicationContext");
        } else {
            LogHelper.d(logTag, "use mActivityContext");
        }
        Context showContext = isShowApplicationContext ? appContext : activityContext;
        dialog = new Dialog(showContext, R.style.app_update_dialog_style);
        dialogView = LayoutInflater.from(showContext).inflate(R.layout.app_update_dialog_common, null);
        backgroundLayout = (LinearLayout) dialogView.findViewById(R.id.ll_background);
        customViewContainer = (FrameLayout) dialogView.findViewById(R.id.fl_custom_view);
        buttonLayout = (LinearLayout) dialogView.findViewById(R.id.ll_button_view);
        singleButtonLayout = dialogView.findViewById(R.id.ll_single_button_view);
        leftButton = (TextView) dialogView.findViewById(R.id.btn_dialog_left);
        rightButton = (TextView) dialogView.findViewById(R.id.btn_dialog_right);
        singleButton = dialogView.findViewById(R.id.btn_dialog_single);
        placeholderView = dialogView.findViewById(R.id.view_placeholder);
        // Margins are given in dp and converted; for example, 19 dp at density 2.0 becomes 38 px
        // of bottom, left and right margin around the button row.
        if (isBusinessChannel) {
            LogHelper.d(logTag, "change background and button theme to business");
            backgroundLayout.setBackgroundResource(R.drawable.app_update_dialog_background_business);
            backgroundLayout.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams buttonViewParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            buttonViewParams.bottomMargin = dpToPx(19);
            buttonViewParams.leftMargin = dpToPx(19);
            buttonViewParams.rightMargin = dpToPx(19);
            LinearLayout.LayoutParams rightButtonParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            rightButtonParams.leftMargin = dpToPx(6);
            LinearLayout.LayoutParams singleButtonParams = (LinearLayout.LayoutParams) singleButtonLayout.getLayoutParams();
            singleButtonParams.leftMargin = dpToPx(41);
            singleButtonParams.rightMargin = dpToPx(41);
            singleButtonParams.bottomMargin = dpToPx(19);
            ViewGroup.LayoutParams placeholderParams = placeholderView.getLayoutParams();
            placeholderParams.height = dpToPx(32);
        }
        if (type == 1) {
            LogHelper.d(logTag, "add content view");
            View contentView = LayoutInflater.from(showContext).inflate(R.layout.app_update_content_view, null);
            titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title_view);
            titleText = (TextView) contentView.findViewById(R.id.tv_dialog_title);
            titleIcon = (ImageView) contentView.findViewById(R.id.iv_title_icon);
            // The business layout uses different scroll and description views, highlights the left
            // button and gives the right one the normal colour.
            if (isBusinessChannel) {
                contentScroll = (ScrollView) contentView.findViewById(R.id.sv_content_view_business);
                descText = (TextView) contentView.findViewById(R.id.tv_update_desc_business);
                styleButton(showContext, leftButton, true);
                styleButton(showContext, rightButton, false);
            } else {
                contentScroll = (ScrollView) contentView.findViewById(R.id.sv_content_view);
                descText = (TextView) contentView.findViewById(R.id.tv_update_desc);
            }
            checkboxLayout = (LinearLayout) contentView.findViewById(R.id.ll_checkbox_view);
            checkBox = (CheckBox) contentView.findViewById(R.id.cb_checkbox);
            checkboxText = (TextView) contentView.findViewById(R.id.tv_checkbox_text);
            // 文字滚动
            descText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Business styling sets the frame width to 368 dp, a 22 dp title icon, a 16 sp title
            // in the normal colour and 14 sp checkbox text in the weak colour.
            if (isBusinessChannel) {
                LogHelper.d(logTag, "change text color");
                ViewGroup.LayoutParams backgroundParams = backgroundLayout.getLayoutParams();
                backgroundParams.width = dpToPx(368);
                titleIcon.setImageResource(R.mipmap.app_update_icon_about_business);
                ViewGroup.LayoutParams iconParams = titleIcon.getLayoutParams();
                iconParams.width = dpToPx(22);
                iconParams.height = dpToPx(22);
                setTextStyle(showContext, titleText, false);
                setTextStyle(showContext, checkboxText, true);
                checkBox.setBackgroundResource(R.drawable.app_update_checkbox_selector);
            }
            LogHelper.d(logTag, "change ui by mandatory/hasDes:" + mandatory + "/" + hasDes);
            // The ignore-version checkbox is hidden for a mandatory update, because the right
            // button then quits the app instead of skipping the version.
            if (mandatory) {
                checkboxLayout.setVisibility(View.GONE);
                titleText.setText(R.string.mandatory_update_tips);
                leftButton.setText(R.string.update_sdk_update_now);
                rightButton.setText(R.string.update_sdk_not_update_exist);
            } else {
                checkboxLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.select_update_tips);
                leftButton.setText(R.string.update_sdk_update_now);
                rightButton.setText(R.string.update_sdk_not_update);
            }
            final boolean hasDescription = hasDes;
            // With a description, the title aligns to the start with a 42 dp top margin (21 dp in
            // business), and the scroll view gets an 8 dp bottom margin. Without one, the title is
            // centred, the scroll view is gone and the default layout uses a 76 dp bottom margin;
            // business uses 48 dp on top, plus 38 dp below when mandatory.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            if (hasDescription) {
                if (isBusinessChannel) {
                    titleParams.topMargin = dpToPx(21);
                } else {
                    titleParams.topMargin = dpToPx(42);
                }
                titleParams.gravity = Gravity.START;
                contentScroll.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
                scrollParams.bottomMargin = dpToPx(8);
            } else {
                if (isBusinessChannel) {
                    titleParams.topMargin = dpToPx(48);
                    if (mandatory) {
                        titleParams.bottomMargin = dpToPx(38);
                    }
                } else {
                    titleParams.bottomMargin = dpToPx(76);
                }
                titleParams.gravity = Gravity.CENTER_HORIZONTAL;
                contentScroll.setVisibility(View.GONE);
            }
            customViewContainer.addView(contentView);
            // Making the dialog non-cancellable first keeps it open while the download starts. The
            // listener, if present, takes the click; otherwise the presenter decides whether to
            // download.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.d(logTag, "on left button click");
                    if (dialog != null) {
                        dialog.setCancelable(false);
                    }
                    if (listener != null) {
                        listener.onBtnOkClick();
                    } else {
                        if (presenter != null) {
                            presenter.judgeForDownload(mandatory);
                        }
                    }
                }
            });
            // The service is released and its hash saved before any branch runs. The listener
            // receives the checkbox state (false if the checkbox is missing or unchecked). Without
            // a listener, a mandatory update quits the app, and an optional one saves the ignored
            // version only when the box is checked; the dialog is dismissed in every branch.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUpdateService.getInstance(appContext).setRelease();
                    CommonUpdateService.getInstance(appContext).saveHash();
                    if (listener != null) {
                        boolean isCheckbox = checkBox != null && checkBox.isChecked();
                        listener.onCancelClick(isCheckbox);
                    } else {
                        if (mandatory) {
                            if (presenter != null) {
                                presenter.quiteAPP();
                            }
                        } else {
                            if (checkBox != null && checkBox.isChecked()) {
                                if (presenter != null) {
                                    presenter.saveIgnoreVersion();
                                }
                            }
                        }
                    }
                    dismissDialog();
                }
            });
            // On Android, requestWindowFeature must come before setContentView; calling it after
            // the content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
        } else if (type == 2) {
            LogHelper.d(logTag, "add progress view");
            View progressView = LayoutInflater.from(showContext).inflate(R.layout.app_update_progress_view, null);
            progressPercent = progressView.findViewById(R.id.tv_progress_percent);
            progressBar = (SeekBar) progressView.findViewById(R.id.sb_progress);
            progressTips = progressView.findViewById(R.id.tv_progress_tips);
            // In business style, the tips text first gets 16 sp and the highlight colour, then
            // setTextStyle sets 16 sp with the normal business colour, replacing that highlight.
            if (channelCode.equals("BUSINESS")) {
                backgroundLayout.getLayoutParams().width = dpToPx(432);
                progressBar.setProgressDrawable(AppCompatResources.getDrawable(showContext, R.drawable.app_update_progress_background));
                progressBar.getLayoutParams().width = dpToPx(376);
                progressPercent.setTextColor(showContext.getResources().getColor(R.color.business_text_highlight_color));
                progressPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                progressTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                progressTips.setTextColor(showContext.getResources().getColor(R.color.business_text_highlight_color));
                setTextStyle(showContext, progressTips, false);
                styleButton(showContext, leftButton, false);
                styleButton(showContext, rightButton, true);
                styleButton(showContext, singleButton, true);
            }
            // Each new progress dialog starts at 0%, whatever an earlier dialog showed.
            progressPercent.setText("0%");
            progressBar.setProgress(0);
            customViewContainer.addView(progressView);
            // Mandatory downloads show only the placeholder, so the user cannot cancel. Optional
            // ones show the single cancel button when allowCancel is true.
            if (mandatory) {
                leftButton.setText(R.string.update_sdk_cancel_exit);
                singleButton.setText(R.string.update_sdk_cancel_exit);
                rightButton.setText(R.string.update_sdk_retry);
                showPlaceholder();
            } else {
                leftButton.setText(R.string.update_sdk_cancel_download);
                singleButton.setText(R.string.update_sdk_cancel_download);
                rightButton.setText(R.string.update_sdk_retry);
                if (allowCancel) {
                    showSingleButton();
                } else {
                    showPlaceholder();
                }
            }
            // Without a listener, a downloading status of 2 or 5 only marks the download as
            // cancelled and saves the hash, leaving the dialog open. Any other status releases the
            // service, then either quits the app after 100 ms (mandatory with a presenter) or
            // deletes the downloaded APK files, and dismisses the dialog.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        if (HttpEngine.getInstance().getDownloadingStatus() == 2
                                || HttpEngine.getInstance().getDownloadingStatus() == 5) {
                            CommonUpdateService.getInstance(appContext).setCancelDownload();
                            CommonUpdateService.getInstance(appContext).saveHash();
                        } else {
                            CommonUpdateService.getInstance(appContext).setRelease();
                            CommonUpdateService.getInstance(appContext).saveHash();
                            if (presenter != null && mandatory) {
                                quiteAPPDelayed();
                            } else {
                                LogHelper.d(logTag, "cancel download, delete apk file");
                                CommonUpdateService.getInstance(appContext).deleteAllApk();
                            }
                            dismissDialog();
                        }
                    }
                }
            });
            // Performs the same steps as the left button, so either visible cancel control behaves
            // identically.
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        if (HttpEngine.getInstance().getDownloadingStatus() == 2
                                || HttpEngine.getInstance().getDownloadingStatus() == 5) {
                            CommonUpdateService.getInstance(appContext).setCancelDownload();
                            CommonUpdateService.getInstance(appContext).saveHash();
                        } else {
                            CommonUpdateService.getInstance(appContext).setRelease();
                            CommonUpdateService.getInstance(appContext).saveHash();
                            if (presenter != null && mandatory) {
                                quiteAPPDelayed();
                            } else {
                                LogHelper.d(logTag, "cancel download, delete apk file");
                                CommonUpdateService.getInstance(appContext).deleteAllApk();
                            }
                            dismissDialog();
                        }
                    }
                }
            });
            // judgeForDownload is posted to the handler, so it runs after the click dispatch
            // returns; it is skipped when a listener is set.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                presenter.judgeForDownload(mandatory);
                            }
                        }
                    });
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
        }
        // Both dialog types ignore the back key and outside touches; they close only through their
        // buttons, the home receiver or dismiss messages.
        dialog.setCancelable(false);
        // The overlay window types are used only with the application context; they require the
        // draw-over-other-apps permission. Without it, show() throws, and showDialogWindow catches
        // and logs that.
        if (dialog.getWindow() != null) {
            if (isShowApplicationContext) {
                LogHelper.d(logTag, "use mApplicationContext setType");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
    }

    /**
     * Shows the cancel/retry pair used after a failure, hides the alternatives and moves focus to
     * the left button.
     */
    private void showButtonsView() {
        buttonLayout.setVisibility(View.VISIBLE);
        singleButtonLayout.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        leftButton.requestFocus();
    }

    /**
     * Replaces the progress tips with the installing message, centred; progressTips must come from
     * a type-2 build.
     */
    private void setInstallingText() {
        progressTips.setText(R.string.installing);
        progressTips.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 隐藏底部按钮，显示placeholder进行占位
     */
    private void showPlaceholder() {
        // 利用一个view占位置
        buttonLayout.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
        // The placeholder keeps the space where the buttons were, so the dialog keeps its height
        // while the buttons are hidden.
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * The receiver is registered only after show() succeeds, because a throw skips the
     * registration. The dismiss listener undoes it, catching the exception raised when the
     * receiver is not registered.
     */
    private void showDialogWindow() {
        if (dialog != null) {
            try {
                dialog.show();
                // The home-entry action string is matched as it stands; together with
                // close-system-dialogs, it lets a press of the home key close the dialog.
                IntentFilter intentFilter = new IntentFilter("android.intent.action.ENTER_HOME");
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                appContext.registerReceiver(receiver, intentFilter);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogHelper.d(logTag, "dialog dismiss,unregisterReceiver");
                        if (receiver != null) {
                            try {
                                appContext.unregisterReceiver(receiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the single button, hides the pair and the placeholder, and focuses the single button
     * so remote or keyboard navigation starts there.
     */
    private void showSingleButton() {
        singleButtonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        singleButton.requestFocus();
    }

    /**
     * On either registered action, it dismisses the dialog and releases the update service so a
     * later check can run again; it runs on the main thread, like other receivers registered
     * without a handler.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as "" and is reassigned from getAction, which may return null; the null check
            // below covers that.
            String action = "";
            try {
                action = intent.getAction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogHelper.d(logTag, "action=" + action);
            if (action != null) {
                if (("android.intent.action.ENTER_HOME".equals(action)) ||
                        (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))) {
                    LogHelper.d(logTag, "start Dialog Dismiss");
                    dismissDialog();
                    CommonUpdateService.getInstance(appContext).setRelease();
                }
            }
        }
    }

    // isG3为true时字体14sp弱色，否则16sp正常色
    private void setTextStyle(Context showContext, TextView textView, boolean isG3) {
        // A null view is ignored, so the checkbox text or tips can be passed before they exist.
        if (textView != null) {
            if (isG3) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(showContext.getResources().getColor(R.color.business_text_weak_color));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(showContext.getResources().getColor(R.color.business_text_color));
            }
        }
    }

    /**
     * Used for any button, not only the right one: it sets the height to 46 dp, the selector
     * background and 16 sp text, with the highlight colour when isHighLight is true and the normal
     * colour otherwise.
     */
    private void styleButton(Context showContext, TextView textView, boolean isHighLight) {
        if (textView != null) {
            LinearLayout.LayoutParams rightPra = (LinearLayout.LayoutParams) textView.getLayoutParams();
            rightPra.height = dpToPx(46);
            textView.setBackgroundResource(R.drawable.app_update_button_background_selector);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (isHighLight) {
                textView.setTextColor(showContext.getResources().getColor(R.color.business_text_highlight_color));
            } else {
                textView.setTextColor(showContext.getResources().getColor(R.color.business_text_color));
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 19 dp at
        // density 1.5 gives 28.5 + 0.5 = 29 px.
        float scale = appContext.getResources().getDisplayMetrics().density;
        LogHelper.d(logTag, "scale=" + scale);
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Created once in the constructor; the same instance is registered on each show and
     * unregistered in each dialog's onDismiss.
     */
    private HomeKeyReceiver receiver;

    /**
     * Acts only when a dialog is showing, so repeated calls are harmless; an exception from
     * dismiss, such as a detached window, is caught and logged.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            LogHelper.d(logTag, "dialog is showing，dismiss");
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onCancelClick comes from the prompt's right button with the checkbox state, and onBtnOkClick
     * from the prompt's left button and the download-failure OK button.
     */
    public interface Listener {
        void onCancelClick(boolean isCheckBox);

        void onBtnOkClick();
    }
}
