/*
 * A display cell that shows the signed-in user's avatar, nickname, login-type icon and member
 * status, a main button, and either no, one or three recommended-action buttons. onBind builds the
 * views at fixed pixel positions, then registers with two shared singletons: one that reports
 * user-info changes and one that delivers VIP panel responses. A panel response goes through
 * PanelListener, which picks the visible button row, and then through updateVipPanel.
 * updateVipPanel starts three image loads, and checkAndRealUpdateUI applies backgrounds, texts,
 * member styling and the click action only after all three have finished. Button clicks go through
 * extensionOnClick, which runs the panel's action or falls back to a fixed activity launch, and
 * sends a report event in either case.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.cyber.SimpleImageListener;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.immmersion.IImmersionVipView;
import com.ralsadex.cyberui.displayblockview.utils.DrawableUtil;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.RoundedDrawable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserInfoChangedListener;
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The image-loader, description, voice-corner and immersion interfaces are implemented directly on
 * the cell, so the block container can query focus and voice-corner state without a separate
 * adapter.
 */
public class VipInfoView extends BlockGlowCellLayout implements UserInfoChangedListener, ImageLoadingListener, Describable, IVoiceCornerView, IImmersionVipView {
    private static final String TAG = "cyber.VipInfoView";
    /**
     * One radius is shared by the downloaded rounded background, the default member border and the
     * voice corner, so all three draw with the same corners.
     */
    public static final int CONST_RADIUS = 4;
    private BlockBean bean;
    ImageView mPhotoImageView = null;
    private TCLTextView mUserNameTextView = null;
    private AutoRunTextView mTipTextView = null;
    private HashSet<String> mLoadingBitmapList = new HashSet<String>();
    private ImageView mIsVipIcon = null;
    /**
     * These three bitmaps are written by the image callbacks in updateVipPanel and read in
     * checkAndRealUpdateUI. They are never cleared between panels, so a failed load leaves
     * whatever bitmap the previous panel stored, or null.
     */
    private Bitmap mLoginBtnFocusBitmap = null;
    private Bitmap mLoginBtnUnFocusBitmap = null;
    private Bitmap mBackgroundBitmap = null;
    /**
     * Holds the activity id and name of the last applied panel. getExtraString turns them into the
     * prefix of the resource report string.
     */
    private VIPInfoReportOption option = new VIPInfoReportOption();
    /**
     * Stays null until a panel has been fully applied. extensionOnClick takes the server-action
     * path only when this is non-null. Because it is set after mPanelResp, a non-null value also
     * means mPanelResp is non-null.
     */
    private BlockResourceBean sourcebeanfromserver;
    /**
     * The latest panel response, stored at the start of updateVipPanel, before its images finish.
     * Click handlers therefore already see the new buttons and action, and the logged-out branch
     * of userInfoChange uses it to decide whether to keep the panel's tip text.
     */
    private VipPanelRespBean mPanelResp;
    private int mBottonTextSelectColor;
    private Drawable mBottonTextSelectDrawable;
    /**
     * A single instance is kept so that onUnBind can unregister the same object that onBind
     * registered.
     */
    private MemberRequestUtil.PanelUpdateListener mPanelListener = new PanelListener();
    private TCLButton mLoginButton;
    private TCLButton mOneExtensionButton;
    private LinearLayout mThreeExtension;
    private ImageView mUserLoginTypeImageView;
    private int mIndex = 0;// 区分语音辅助功能中的多语义，是该block在屏幕所有模块.的位置
    private VoiceCornerHelper mVoiceCornerHelper;

    private TCLButton mCardTaskButton;
    private TCLButton mCardIntegralButton;
    private TCLButton mCardWelfareButton;
    private IVisibilityChangedListener iVisibilityChangedListener;
    /**
     * Counts the finished image loads, successes and failures alike, for the panel being applied.
     * It is reset to 0 in updateVipPanel and onUnBind, and the panel is applied when it reaches 3.
     */
    private int loadCount = 0;
    /**
     * Created in the constructor, so it exists before any user-info callback. It is used only for
     * post(Runnable), never for messages.
     */
    private NoLeakHandler mHandler;

    @Override
    protected void init(Context context) {
        super.init(context);
        setNeedChildViewSize(true);
    }

    /**
     * Only stores the block bean and creates the handler; no child view exists yet. onBind must
     * run before anything touches the buttons, including requestFocus, isExtensionFocus and
     * hasFocusedView.
     */
    public VipInfoView(Context context, BlockBean bean) {
        super(context);
        this.bean = bean;
        mHandler = new NoLeakHandler(this);
    }

    /**
     * The voice-corner helper is created first because addSpeechCornerView is called on it further
     * down. Both listeners are registered only after every view they update has been created and
     * found.
     */
    public void onBind() {
        Log.i(TAG, "onBind");
        mVoiceCornerHelper = new VoiceCornerHelper(this);
        this.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.vip_info_immersion_view_default_border));
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // With a null root, the attachToRoot flag has no effect and the inflated view itself is
        // returned. It is then added with explicit layout params on the next lines.
        View view = inflater.inflate(R.layout.main_vip_user_immsor_info_view, null, true);
        //添加头像文字的布局头
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(324, 80);
        // All sizes are fixed pixels. The header row is 324x80, placed 32px from the top and
        // sides. The main button is at 143, the one-button row at 240 and the three-button row at
        // 232. The two extension rows overlap, so only one may be visible at a time.
        params.topMargin = 32;
        params.leftMargin = 32;
        params.rightMargin = 32;
        this.addView(view, params);

        mPhotoImageView = (ImageView) view.findViewById(R.id.avatar);
        mUserNameTextView = (TCLTextView) view.findViewById(R.id.nickname);
        // Caps the nickname width at 200px so a long name cannot push the header past its 324px
        // row. The tip text below is capped at 232px in the same way.
        mUserNameTextView.setMaxWidth(200);
        mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
        mTipTextView = (AutoRunTextView) view.findViewById(R.id.tips);
        mTipTextView.setText(this.getResources().getString(R.string.tencent_vip_tip));
        mTipTextView.setMaxWidth(232);
        mUserLoginTypeImageView = (ImageView) view.findViewById(R.id.user_type);
        mIsVipIcon = view.findViewById(R.id.is_vip);

        //底部按钮
        mBottonTextSelectColor = Color.parseColor("#453216");
        mBottonTextSelectDrawable = ResourceManager.getInstance().getDrawable(R.drawable.vip_panel_login_immserion_btn_selector);
        mLoginButton = new TCLButton(this.getContext());
        // The id is needed because updateVipPanel sets it as the cell's next-focus-down target.
        // Without it, pressing down would not land on this button.
        mLoginButton.setId(R.id.immersion_vip_panel_btn);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(328, 64);
        params1.topMargin = 143;
        params1.leftMargin = 32;
        params1.rightMargin = 32;
        mLoginButton.setTextColor(mBottonTextSelectColor);
        // The text size is given in raw pixels (COMPLEX_UNIT_PX), matching the pixel layout above,
        // so it is not scaled by density.
        mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        mLoginButton.setSingleLine();
        mLoginButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mLoginButton.setGravity(Gravity.CENTER);
        mLoginButton.setBackground(mBottonTextSelectDrawable);
        mLoginButton.setFocusBigger(true);
        mLoginButton.setFocusBiggerFloat(1.04F);
        this.addView(mLoginButton, params1);
        // When no panel has arrived, or the panel has no action_url, the action passed is null,
        // which sends extensionOnClick down its fallback launch path. The report label is always
        // "login".
        mLoginButton.setOnClickListener(v -> {
            Log.d(TAG, "mLoginButton onClick");
            BlockActionBean url = null;
            if (mPanelResp != null && mPanelResp.getData() != null && mPanelResp.getData().getAction_url() != null) {
                url = mPanelResp.getData().getAction_url();
            }
            extensionOnClick("login", url);

        });

        Drawable mExtensionButtonDrawable = ResourceManager.getInstance().getDrawable(R.drawable.vip_panel_extension_btn_selector);

        mOneExtensionButton = new TCLButton(getContext());
        mOneExtensionButton.setTextColor(mBottonTextSelectColor);
        mOneExtensionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        mOneExtensionButton.setSingleLine();
        mOneExtensionButton.setEllipsize(TextUtils.TruncateAt.END);
        mOneExtensionButton.setGravity(Gravity.CENTER);
        mOneExtensionButton.setBackground(mExtensionButtonDrawable);
        // Replaces the color set a few lines above. The listener below then swaps between the
        // light unfocused color and the dark focused color each time focus changes.
        mOneExtensionButton.setTextColor(Color.parseColor("#FFE9CF99"));
        mOneExtensionButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mOneExtensionButton.setTextColor(Color.parseColor("#FF4D2A00"));
            } else {
                mOneExtensionButton.setTextColor(Color.parseColor("#FFE9CF99"));
            }
        });
        mOneExtensionButton.setFocusBigger(true);
        mOneExtensionButton.setFocusBiggerFloat(1.04F);
        // The main button and this button share the 328x64 size, but this one uses 34px side
        // margins instead of 32.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(328, 64);
        params2.topMargin = 240;
        params2.leftMargin = 34;
        params2.rightMargin = 34;
        this.addView(mOneExtensionButton, params2);

        mThreeExtension = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.main_vip_immersion_three_extension, null, true);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(320, 106);
        params3.topMargin = 232;
        params3.leftMargin = 36;
        params3.rightMargin = 34;
        this.addView(mThreeExtension, params3);
        // Both extension rows start hidden. One of the three PanelListener callbacks decides which
        // row, if any, becomes visible.
        mOneExtensionButton.setVisibility(GONE);
        mThreeExtension.setVisibility(GONE);

        // These lookups search the whole subtree of this cell, so they must come after the addView
        // calls above. Otherwise the ids would not be found yet.
        mCardTaskButton = findViewById(R.id.card_task);
        mCardIntegralButton = findViewById(R.id.card_integral);
        mCardWelfareButton = findViewById(R.id.card_welfare);

        mCardTaskButton.setFocusBigger(true);
        mCardTaskButton.setFocusBiggerFloat(1.04F);

        mCardWelfareButton.setFocusBigger(true);
        mCardWelfareButton.setFocusBiggerFloat(1.04F);

        mCardIntegralButton.setFocusBigger(true);
        mCardIntegralButton.setFocusBiggerFloat(1.04F);

        //初始化一些listeners
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).addUserInfoListener(this);

        // The panel listener is installed before getMemberInfoUserBean is called.
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).setPanelUpdateListener(mPanelListener);
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).getMemberInfoUserBean();

        mVoiceCornerHelper.addSpeechCornerView(CONST_RADIUS);

        // The three card buttons map to entries 0, 1 and 2 of recommendbtn: task, then welfare,
        // then integral. This is the same order checkAndRealUpdateUI uses for their texts. Each
        // button acts only when the list has exactly three entries; otherwise a click does
        // nothing.
        mCardTaskButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null && mPanelResp.getData().getRecommendbtn() != null && mPanelResp.getData().getRecommendbtn().size() == 3) {
                extensionOnClick(mPanelResp.getData().getRecommendbtn().get(0).getName(),
                        mPanelResp.getData().getRecommendbtn().get(0).getAction_url());
            }
        });
        mCardWelfareButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null && mPanelResp.getData().getRecommendbtn() != null && mPanelResp.getData().getRecommendbtn().size() == 3) {
                extensionOnClick(mPanelResp.getData().getRecommendbtn().get(1).getName(),
                        mPanelResp.getData().getRecommendbtn().get(1).getAction_url());
            }
        });
        mCardIntegralButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null && mPanelResp.getData().getRecommendbtn() != null && mPanelResp.getData().getRecommendbtn().size() == 3) {
                extensionOnClick(mPanelResp.getData().getRecommendbtn().get(2).getName(),
                        mPanelResp.getData().getRecommendbtn().get(2).getAction_url());
            }
        });
        // The single extension button uses entry 0 and acts only when the list has exactly one
        // entry. With three entries the card buttons handle clicks instead.
        mOneExtensionButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null && mPanelResp.getData().getRecommendbtn() != null && mPanelResp.getData().getRecommendbtn().size() == 1) {
                extensionOnClick(mPanelResp.getData().getRecommendbtn().get(0).getName(),
                        mPanelResp.getData().getRecommendbtn().get(0).getAction_url());
            }
        });
        // The cell itself draws no border and takes no clicks. Focus and clicks belong to the
        // child buttons, and requestFocus below forwards focus to the main button.
        setNeedBorder(false);
        setNeedFocus(false);
        setClickable(false);
    }

    /**
     * stat is the label that goes into the item report: "login" or a recommended button's name.
     * The launch source is "launcher_" plus the page's main key tab name. For example, tab "Home"
     * gives "launcher_Home". If the bean or its page is missing, the exception is caught and the
     * source stays "launcher_".
     */
    private void extensionOnClick(String stat, BlockActionBean actionBean) {
        Log.d(TAG, "extensionOnClick");
        String tempString = "launcher_";
        try {
            tempString = "launcher_" + bean.getPageBean().getMainKeyTabName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action path needs both a fully applied panel and an action bean. It replaces
        // sourcebeanfromserver with a fresh bean holding only this action, so the title set in
        // checkAndRealUpdateUI is dropped after the first click.
        if (sourcebeanfromserver != null && actionBean != null) {
            sourcebeanfromserver = new BlockResourceBean();
            if (actionBean != null) {
                sourcebeanfromserver.setActionBean(actionBean);
            }
            // If no action can be built, neither onClick nor the click report runs, but the item
            // report below is still sent with the panel's activity id and name.
            if (sourcebeanfromserver.getAction(getContext().getApplicationContext()) != null) {
                BlockResourceAction action = sourcebeanfromserver.getAction(getContext().getApplicationContext());
                if (action != null) {
                    action.onClick(tempString, true);
                    tryOnlyReportClickEvent();
                }
            }
            reportVipItemEvent(mPanelResp.getData().getActivity_id(), mPanelResp.getData().getActivity_name(), stat);
        } else {
            // Fallback when no panel has been applied or the button has no action. It launches a
            // fixed payment activity with fixed extras and reports fixed package and class strings
            // instead of panel activity values.
            Intent intent = new Intent();
            intent.setPackage("com.ralsadex.vod");
            intent.setClassName("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity");
            intent.putExtra("launchType", "external_packageBuy");
            intent.putExtra("combo", "26");
            AppHelper.startApp(getContext(), intent, tempString);
            reportVipItemEvent("com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", stat);
        }
    }

    /**
     * True when any of the five buttons holds focus. The header views are not counted.
     */
    @Override
    public boolean isExtensionFocus() {
        return mLoginButton.isFocused() || mCardTaskButton.isFocused() || mCardIntegralButton.isFocused()
                || mCardWelfareButton.isFocused() || mOneExtensionButton.isFocused();
    }

    /**
     * Always reached on the UI thread through PanelListener. The response and its data must be
     * non-null, because dataBean is dereferenced right away. The background is requested at
     * 392x368 and the two button images at 328x64 each. The three callbacks can finish in any
     * order, and whichever finishes third triggers the real update.
     */
    private void updateVipPanel(VipPanelRespBean vipPanelRespBean) {
        loadCount = 0;
        // Makes pressing down from the cell go to the main button, using the id set in onBind.
        this.setNextFocusDownId(R.id.immersion_vip_panel_btn);
        mPanelResp = vipPanelRespBean;
        final VipPanelRespBean.VipPanelData dataBean = vipPanelRespBean.getData();
        ImageLoaderUtil.ImageLoaderLoadImage(dataBean.getImmersivebg(), new ImageSize(392, 368), DisplayViewUtil.getNoMd5NullDisplayOption(),
                new SimpleImageListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadCount++;
                        checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                    }

                    @Override
                    public void onSuccess(String imageUri, Bitmap loadedImage) {
                        // Only this callback hops to the UI thread, and it stores and counts the
                        // bitmap only when it is non-null and not recycled.
                        ThreadUtils.runOnUiThread(() -> {
                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                mBackgroundBitmap = loadedImage;
                                loadCount++;
                                checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                            }
                        });
                    }
                });
        //加载图片，如果图片加载完成则把背景设置上去
        ImageLoaderUtil.ImageLoaderLoadImage(dataBean.getBtn_immersiveicon(), new ImageSize(328, 64), DisplayViewUtil.getNoMd5NullDisplayOption(),
                new SimpleImageListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadCount++;
                        checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                    }

                    @Override
                    public void onSuccess(String imageUri, Bitmap loadedImage) {
                        mLoginBtnFocusBitmap = loadedImage;
                        loadCount++;
                        checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                    }
                });
        //加载图片，如果图片加载完成则把背景设置上去
        ImageLoaderUtil.ImageLoaderLoadImage(dataBean.getBtn_unfocusimmersiveicon(), new ImageSize(328, 64), DisplayViewUtil.getNoMd5NullDisplayOption(),
                new SimpleImageListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadCount++;
                        checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                    }

                    @Override
                    public void onSuccess(String imageUri, Bitmap loadedImage) {
                        mLoginBtnUnFocusBitmap = loadedImage;
                        loadCount++;
                        checkAndRealUpdateUI(vipPanelRespBean, dataBean);
                    }
                });
    }

    /**
     * Below three finished loads, this only logs. At three it applies the whole panel: the rounded
     * background if one was downloaded, and the main button's bitmap matching its current focus.
     * It then installs a focus listener, sets the button texts and member styling, and builds the
     * action bean used by later clicks.
     */
    private void checkAndRealUpdateUI(VipPanelRespBean vipPanelRespBean, final VipPanelRespBean.VipPanelData dataBean) {
        if (loadCount < 3) {
            Logger.d(TAG, "load uncompleted count:" + loadCount);
        } else {
            if (mBackgroundBitmap != null) {
                setBackground(new RoundedDrawable(mBackgroundBitmap, CONST_RADIUS, 0));
            }
            // Picks the bitmap that matches the button's focus right now, so the button looks
            // right even before the next focus change.
            mLoginButton.setBackground(mLoginButton.hasFocus() ? new BitmapDrawable(mLoginBtnFocusBitmap) : new BitmapDrawable(mLoginBtnUnFocusBitmap));
            mLoginButton.setOnFocusChangeListener((v, hasFocus) -> {
                // Swaps bitmaps on focus only when both images loaded; otherwise the background
                // set just above stays as it is.
                if (null != mLoginBtnFocusBitmap && null != mLoginBtnUnFocusBitmap) {
                    if (hasFocus) {
                        mLoginButton.setBackground(new BitmapDrawable(mLoginBtnFocusBitmap));
                    } else {
                        mLoginButton.setBackground(new BitmapDrawable(mLoginBtnUnFocusBitmap));
                    }
                }
            });
            if (dataBean != null) {
                if (dataBean.getRecommendbtn() != null) {
                    if (dataBean.getRecommendbtn().size() > 0) {
                        List<VipPanelRespBean.VipPanelRecommendBtn> temp = dataBean.getRecommendbtn();
                        // A list of one entry labels the single button, and three entries label
                        // the cards in task, welfare, integral order. Any other size, such as two
                        // or four, sets no text at all.
                        if (temp.size() == 1) {
                            mOneExtensionButton.setText(temp.get(0).getName());//一个推荐按钮
                        }
                        if (temp.size() == 3) {
                            mCardTaskButton.setText(temp.get(0).getName());
                            mCardWelfareButton.setText(temp.get(1).getName());
                            mCardIntegralButton.setText(temp.get(2).getName());
                            mCardTaskButton.setFocusBigger(true);
                            mCardTaskButton.setFocusBiggerFloat(1.04F);
                            mCardWelfareButton.setFocusBigger(true);
                            mCardWelfareButton.setFocusBiggerFloat(1.04F);
                            mCardIntegralButton.setFocusBigger(true);
                            mCardIntegralButton.setFocusBiggerFloat(1.04F);
                        }
                    }
                }
            }
            // 会员的提示文字
            ThreadUtils.runOnUiThread(() -> {
                // The member icon is hidden first and shown only for a confirmed member. The tip
                // always becomes the panel's alert message, even if that message is null.
                mIsVipIcon.setVisibility(View.INVISIBLE);
                String vipTipText = dataBean.getAlert_msg();
                if (mTipTextView != null) {
                    mTipTextView.setText(vipTipText);
                }
                String vipStatus = dataBean.getVip_status();
                try {
                    //1: 会员
                    int status = Integer.parseInt(vipStatus);
                    if (status == 1) {
                        //背景
                        if (mBackgroundBitmap == null) {
                            // The default member border is used only when no background bitmap was
                            // downloaded. Otherwise the rounded downloaded background set earlier
                            // is kept.
                            this.setBackground(DrawableUtil.getRoundedDrawable(getResources(), R.drawable.vip_info_view_vip_border, CONST_RADIUS, 0));
                        }
                        mUserNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.vip_name));
                        //会员小图标
                        mIsVipIcon.setVisibility(View.VISIBLE);

                    } else {
                        //非会员
                        mIsVipIcon.setVisibility(View.INVISIBLE);
                        mUserNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.fsai_scene_title));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // 构建点击事件
            BlockActionBean actionBean = vipPanelRespBean.getData().getAction_url();

            // Copied into the report option so that later click reports carry this panel's
            // activity id and name.
            option.activity_id = vipPanelRespBean.getData().getActivity_id();
            option.activity_name = vipPanelRespBean.getData().getActivity_name();

            // Once this is non-null, extensionOnClick uses the server action instead of the
            // fallback launch. The title list holds just the alert message.
            sourcebeanfromserver = new BlockResourceBean();
            if (actionBean != null) {
                Log.v(TAG, "actionbean.toString():" + actionBean.toString());
                sourcebeanfromserver.setActionBean(actionBean);

            }

            final ArrayList<String> list = new ArrayList<String>();
            list.add(vipPanelRespBean.getData().getAlert_msg());
            sourcebeanfromserver.setTitle(list);
        }
    }

    /**
     * Undoes the registrations made in onBind and cancels any pending avatar load. Hiding the cell
     * also runs the setVisibility override below, which makes it unfocusable and notifies the
     * visibility listener. The panel response and bitmaps are kept; only the load counter is
     * reset.
     */
    public void onUnBind() {
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).removerUserInfoListener(this);
        ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
        this.setVisibility(GONE);
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).unRegisterPanelUpdateListener(mPanelListener);
        loadCount = 0;
    }

    /**
     * Only the return of connectivity triggers a new member-info request; losing the network
     * changes nothing.
     */
    public void onNetworkStateChanged(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            //更新vip 激活界面
            MemberRequestUtil.getIntance(getContext().getApplicationContext()).getMemberInfoUserBean();
        }
    }

    /**
     * Only logs the bitmap; nothing is drawn from it.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        Log.i(TAG, "changed bitmap " + bitmap);
    }

    /**
     * Always redirects focus to the main button and returns true, whatever the direction or the
     * previous rectangle, and without checking whether the button actually took focus.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestFocus vip panel");
        mLoginButton.requestFocus();
        return true;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {

    }

    /**
     * Removes the cancelled URL from the loading set. The other three loader callbacks of this
     * class do nothing.
     */
    @Override
    public void onLoadingCancelled(String url, View view) {
        mLoadingBitmapList.remove(url);
    }

    /**
     * A null user is ignored. Otherwise the view updates are posted through mHandler rather than
     * done inline, for both the logged-in and the logged-out branch.
     */
    @Override
    public void userInfoChange(final MemberUserInfo userInfo) {
        Log.v(TAG, "userInfo:" + userInfo);
        if (userInfo == null) {
            return;
        }
        Log.v(TAG, userInfo.getHeadurl() + "..islogin:" + userInfo.getIsLogIn());
        if (userInfo.getIsLogIn()) { // 登陆

            // When logged in, the avatar is loaded only when the user has a head URL; with no URL,
            // the current avatar stays. A successful load clears the placeholder background behind
            // the circular image.
            mHandler.post(() -> {
                String url = userInfo.getHeadurl();
                if (url != null) {
                    Log.v(TAG, "start load photo");
                    ImageLoaderUtil.ImageLoaderDisplayImage(url, mPhotoImageView,
                            DisplayViewUtil.getNoMd5CircleDisplayOption(),
                            new SimpleImageListener() {
                                @Override
                                public void onSuccess(String url, Bitmap bitmap) {
                                    if (mPhotoImageView != null) {
                                        mPhotoImageView.setBackground(null);
                                    }
                                }
                            });
                }
                if (mUserNameTextView != null) {
                    mUserNameTextView.setText(userInfo.getUser_nickname());
                }
                setLoginType(userInfo);
            });
        } else { //未登录
            mHandler.post(() -> {
                if (mPhotoImageView != null) {
                    // Cancels any avatar load still in progress, so a late result cannot replace
                    // the placeholder that is set next.
                    ImageLoader.getInstance().cancelDisplayTask(mPhotoImageView);
                    mPhotoImageView.setImageDrawable(null);
                    mPhotoImageView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.vip_info_blockview_head_bg));
                }
                if (mUserNameTextView != null) {
                    mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
                }
                if (mTipTextView != null) {
                    // The logged-out tip is shown only if no panel has ever arrived. Once a panel
                    // exists, its alert message stays in place.
                    if (mPanelResp == null) {
                        mTipTextView.setText(getResources().getString(R.string.usercenter_loginout_tip));
                    }
                }
                mUserLoginTypeImageView.setVisibility(View.GONE);
            });
        }
    }

    //设置登陆方式
    private void setLoginType(final MemberUserInfo userInfo) {
        // getLogin_type() must not be null, because a switch on a null String throws
        // NullPointerException. "phone", "wechat" and "qq" each map to an icon; any other value
        // leaves the resource at 0, which hides the icon.
        int userLoginImageRes = 0;
        switch (userInfo.getLogin_type()) {
            case "phone":
                userLoginImageRes = com.ralsadex.cyberui.status.R.drawable.ic_login_phone;
                break;
            case "wechat":
                userLoginImageRes = com.ralsadex.cyberui.status.R.drawable.ic_login_wechat;
                break;
            case "qq":
                userLoginImageRes = com.ralsadex.cyberui.status.R.drawable.ic_login_qq;
                break;
            default:
                break;
        }

        if (userLoginImageRes != 0) {
            mUserLoginTypeImageView.setImageResource(userLoginImageRes);
            mUserLoginTypeImageView.setVisibility(View.VISIBLE);
        } else {
            mUserLoginTypeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * The three callbacks cover the no-button, one-button and three-button layouts. Each one moves
     * to the UI thread and sets row visibility before calling updateVipPanel, so the right row
     * shows at once, while its texts arrive only after all three images finish.
     */
    class PanelListener extends MemberRequestUtil.PanelUpdateListener {
        @Override
        public void norExtension(final VipPanelRespBean panelBean) {
            ThreadUtils.runOnUiThread(() -> {
                mOneExtensionButton.setVisibility(GONE);
                mThreeExtension.setVisibility(GONE);
                updateVipPanel(panelBean);
                invalidate();
            });
        }

        @Override
        public void oneExtension(final VipPanelRespBean panelBean) {
            Log.d(TAG, "oneExtension");
            ThreadUtils.runOnUiThread(() -> {
                mOneExtensionButton.setVisibility(VISIBLE);
                mThreeExtension.setVisibility(GONE);
                Log.d(TAG, "will updateVipPanel");
                updateVipPanel(panelBean);
                invalidate();
            });
        }

        @Override
        public void threeExtension(final VipPanelRespBean panelBean) {
            Log.d(TAG, "threeExtension");
            ThreadUtils.runOnUiThread(() -> {
                mOneExtensionButton.setVisibility(GONE);
                mThreeExtension.setVisibility(VISIBLE);
                updateVipPanel(panelBean);
                invalidate();
            });
        }

    }

    /**
     * Sends one item event with the current date, system and app versions, the given id, name and
     * stat label, and the current content-provider name.
     */
    private void reportVipItemEvent(String id, String name, String stat) {
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "3E8401D0A0",
                7,
                TimeUtil.getCurrentDate(),
                PlatformInfo.getInstance().sys_version,
                PlatformInfo.getInstance().app_version,
                id,
                name, stat, VodCpManager.getInstance().getCurrentCpName());
    }

    //反馈类
    public static class VIPInfoReportOption {
        /**
         * Both fields default to empty strings until a panel has been applied.
         */
        public String activity_id = "";
        public String activity_name = "";

        /**
         * Builds the report prefix. For example, id "a1" and name "Spring" give
         * "activity_id=a1|activity_name=Spring|". A null field prints as "null".
         */
        public String getToString() {
            String tempstr = "activity_id=" + activity_id + "|"
                    + "activity_name=" + activity_name + "|";

            Log.v(TAG, "getToString tempstr:" + tempstr);
            return tempstr;
        }
    }

    /**
     * Called only after a panel action's onClick has run. Every field defaults to "", so with a
     * null bean the event is still sent with empty context values.
     */
    protected void tryOnlyReportClickEvent() {
        String tab_id = "";
        String tab_name = "";
        String tab_position = "";
        String main_key_tab_id = "";
        String main_key_tab_name = "";
        String child_index = "";
        String parent_id = "";
        String parent_name = "";
        String note = "";
        String resource_vid;
        String resource_play_id = "";
        String layout_xy = "";
        String block_type = "";
        String top_id = "";
        String top_name = "";
        String tab_index = "";
        String recommendtype = "";
        String algo_type = "";
        String source_type = "";
        String subtab_position = "";
        String column_type = "";
        String isrecommend = "";
        String resource_id = "";
        String resource_main_title = "";
        String resource_title = "";
        String resource_record = "";
        String resource_report_str = "";
        resource_vid = "";
        String sub_tab_id = "";
        String sub_tab_name = "";

        if (bean != null) {
            if (bean.getmTab() != null) {
                tab_id = String.valueOf(bean.getmTab().getId());
                tab_name = bean.getmTab().getName();
                // An empty or null tab name falls back to the title derived from the tab bean by
                // TabBeanUtil. The sub-tab name is handled the same way just below.
                if (tab_name == null || "".equals(tab_name)) {
                    tab_name = TabBeanUtil.getStringTitle(bean.getmTab());
                }
                tab_position = String.valueOf(bean.getmTab().getPosition());
            }
            if (bean.getSubTab() != null) {
                sub_tab_id = String.valueOf(bean.getSubTab().getId());
                sub_tab_name = bean.getSubTab().getName();
                if (sub_tab_name == null || "".equals(sub_tab_name)) {
                    sub_tab_name = TabBeanUtil.getStringTitle(bean.getSubTab());
                }
                subtab_position = String.valueOf(bean.getSubTab().getPosition());
            }

            if (bean.getPageBean() != null) {
                PageBean page = bean.getPageBean();
                // For a child page, the parent id and name come from the page's parent, and the
                // main key tab and child index are filled in. For a top-level page, the main key
                // tab becomes the parent, and main_key_tab_id, main_key_tab_name and child_index
                // stay empty.
                if (page.isChild()) {
                    parent_id = String.valueOf(page.getParentId());
                    parent_name = page.getParentName();
                    note = page.getTabNote();
                    tab_index = String.valueOf(page.getTabIndex());
                    main_key_tab_id = String.valueOf(page.getMainKeyTabID());
                    main_key_tab_name = page.getMainKeyTabName();
                    child_index = String.valueOf(page.getChildIndex());
                } else {
                    parent_id = String.valueOf(page.getMainKeyTabID());
                    parent_name = page.getMainKeyTabName();
                    note = page.getTabNote();
                    tab_index = String.valueOf(page.getTabIndex());
                }
            }

            // Formatted only for exactly four entries. For example, {0, 1, 2, 1} becomes
            // "{0,1,2,1}". Any other length leaves the field empty.
            if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
                int[] layout_xy_array = bean.getLayout_xy();
                layout_xy = "{" + layout_xy_array[0] + "," + layout_xy_array[1] + "," + layout_xy_array[2] + "," + layout_xy_array[3] + "}";
            }
            block_type = String.valueOf(bean.getDisplayType());
            BlockResourceBean resource = getCurrentResouce();
            if (resource != null) {
                StringBuilder id = new StringBuilder();
                StringBuilder title = new StringBuilder();
                id.append(resource.getId());
                title.append(resource.getMainTitle());
                if (resource.getMainTitle() == null || "".equals(resource.getMainTitle())) {
                    title.append(resource.getSpeechTitle());
                }
                resource_id = id.toString();
                resource_main_title = title.toString();
                resource_title = resource.getStatis_title();
                resource_record = resource.getStatis_type();

                resource_vid = resource.getVid();
                resource_play_id = resource.getLicence_id();

                if (this.getExtraString() != null) {
                    // option is set at construction and never reassigned, so the panel's activity
                    // prefix is in practice always placed before the resource's own report string.
                    resource_report_str = this.getExtraString() + resource.getReport_str();
                } else {
                    resource_report_str = resource.getReport_str();
                }
            }
            if (this.bean != null && this.bean.getPageBean() != null){
                top_id = String.valueOf(bean.getPageBean().getmTemplateID());
            }
            if (resource != null) {
                // Uses the resource's package name, or the action string when there is no package
                // name.
                top_name = BlockResourceBeanUtil.getPackageName(resource);
                if (top_name == null || "".equals(top_name)) {
                    top_name = BlockResourceBeanUtil.getActionString(resource);
                }
            }
            isrecommend = this.bean.getIsrecommend();
            recommendtype = this.bean.getRecommendtype();
            algo_type = this.bean.getAlgo_type();
            source_type = this.bean.getSource_type();
            column_type = this.bean.getColumnType();
            String userId = PlatformInfo.getInstance().uuid;
        }

        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "3JK9JD4OA3",
                37,
                parent_id, parent_name, tab_index, tab_id, tab_name, tab_position,
                main_key_tab_id, main_key_tab_name, child_index, sub_tab_id, sub_tab_name, subtab_position,
                layout_xy, block_type, resource_id, resource_main_title, top_id, top_name, note,
                isrecommend, recommendtype, algo_type, source_type,
                resource_title, resource_record, resource_vid, resource_play_id, resource_report_str,
                "", "", "", "", "0",
                column_type, "", VodCpManager.getInstance().getCurrentCpName(), "");
    }

    protected String getExtraString() {
        if (option != null) {
            return option.getToString();
        }
        return "";
    }

    //獲取數據
    public BlockResourceBean getCurrentResouce() {
        BlockResourceBean res = null;
        // Takes the first resource of the block, or null when the list is empty. The resource list
        // must not be null when bean is set.
        if (bean != null && bean.getResourceBean().size() > 0) {
            res = (BlockResourceBean) bean.getResourceBean().get(0);
        }
        return res;
    }

    /**
     * Description stub: no description, always valid, clicks do nothing, and no alternative
     * explanations.
     */
    @Override
    public String description() {
        return null;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void clickEntry() {

    }

    @Override
    public void click(String uid) {

    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Stores the index and, when the voice-corner helper already exists (after onBind), pushes the
     * new value to it only if it differs.
     */
    @Override
    public void setIndex(int index) {
        this.mIndex = index;
        if (null != this.mVoiceCornerHelper && this.mVoiceCornerHelper.getIndex() != this.mIndex) {
            this.mVoiceCornerHelper.setIndex(this.mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return this.mVoiceCornerHelper;
    }

    public void setIVisibilityChangedListener(IVisibilityChangedListener iVisibilityChangedListener) {
        this.iVisibilityChangedListener = iVisibilityChangedListener;
    }

    /**
     * Runs the normal visibility change first, then makes the cell focusable only when it is
     * VISIBLE (INVISIBLE and GONE both remove focusability), and finally forwards the value to the
     * listener if one is set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.i(TAG, "setVisibility " + visibility + ",iVisibilityChangedListener " + iVisibilityChangedListener);
        setFocusable(visibility == View.VISIBLE);
        if (iVisibilityChangedListener != null) {
            iVisibilityChangedListener.setVisibility(visibility);
        }
    }

    /**
     * An identity check against the five buttons. The header views, null and any other view return
     * false.
     */
    @Override
    public boolean hasFocusedView(View focusView) {
        if (focusView == mLoginButton
                || focusView == mOneExtensionButton
                || focusView == mCardTaskButton
                || focusView == mCardWelfareButton
                || focusView == mCardIntegralButton) {
            return true;
        }

        return false;
    }

    public interface IVisibilityChangedListener {
        void setVisibility(int visibility);
    }

    /**
     * handleMessage does nothing, because this class only posts Runnables through the handler.
     */
    public static class NoLeakHandler extends WeakHandler<VipInfoView> {

        public NoLeakHandler(VipInfoView outerContext) {
            super(outerContext);
        }

        @Override
        protected void handleMessage(VipInfoView outerContext, Message msg) {
        }
    }

}
