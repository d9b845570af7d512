/*
 * Shows a member panel block with an avatar, nickname, tip text, a login button and, depending on
 * the server response, either one promotion button or a three-card button group. onBind builds the
 * views and registers this block with the user-info and panel-update singletons, then requests
 * member data; onUnBind unregisters it. A panel response picks a button layout in PanelListener,
 * and updateVipPanel starts three image loads. Each finished load bumps loadCount, and
 * checkAndRealUpdateUI applies everything only after the third one. The resulting
 * sourcebeanfromserver, option and mPanelResp are then shared by the block click, the button
 * clicks, getCurrentResouce and getExtraString.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.cyber.SimpleImageListener;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.DrawableUtil;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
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
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Block view that also receives user login changes through userInfoChange. It keeps the latest
 * panel response and the downloaded bitmaps as fields so that click handlers and focus listeners
 * created earlier can read them later.
 */
public class VIPInfoBlockView extends BlockView implements UserInfoChangedListener {
    private static final String TAG = "cyber.VIPInfoBlockView";
    /**
     * Avatar view. Its image and background are swapped by userInfoChange, and onUnBind cancels
     * any pending load into it.
     */
    ImageView mPhotoImageView = null;
    /**
     * Full-panel image with the default border drawable, shown in the no-extension layout.
     */
    private ImageView mNorExtension = null;
    private ViewGroup mThreeExtension;
    private TCLButton mCardTaskButton;
    private TCLButton mCardWelfareButton;
    private TCLButton mCardIntegralButton;
    private TCLButton mLoginButton;
    private ImageView mIsVipIcon = null;
    private TCLTextView mUserNameTextView = null;
    private AutoRunTextView mTipTextView = null;//弹窗信息

    /**
     * Built in checkAndRealUpdateUI from the panel response. While it is null, clicks fall back to
     * the superclass behaviour or to the explicit pay Intent in extensionOnClick.
     */
    private BlockResourceBean sourcebeanfromserver;//从服务器获得的跳转数据
    private Drawable mBottonTextSelectDrawable;
    private ImageView mUserLoginTypeImageView;
    private TCLButton mOneExtensionButton;//只有一个推广按钮
    /**
     * Cleared in destory.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();
    /**
     * The focused and unfocused login-button images and the panel background, all filled by the
     * image-load callbacks in updateVipPanel. They stay null until their own load succeeds.
     */
    private Bitmap mLoginBtnFocusBitmap = null;
    private Bitmap mLoginBtnUnFocusBitmap = null;
    private Bitmap mBackgroundBitmap = null;
    /**
     * Last panel response that carried data. The button click handlers read it at click time, so
     * they use whatever response arrived most recently.
     */
    private VipPanelRespBean mPanelResp;
    /**
     * Child size taken from the block layout params in onBind. It stays 0 before that, and every
     * centred margin below is derived from it.
     */
    private int panelWidth = 0;
    private int panelHeight = 0;
    /**
     * A single listener instance is kept so that the same object passed to setPanelUpdateListener
     * can be passed to unRegisterPanelUpdateListener in onUnBind.
     */
    private MemberRequestUtil.PanelUpdateListener mPanelListener = new PanelListener();

    @Override
    public View focusSearch(View focused, int direction) {
        // 登录键向上时，找不到块内焦点就从根布局查找
        if (focused == mLoginButton && direction == FOCUS_UP) {
            // Searches from the block itself rather than from the login button, so that the search
            // looks for a target outside this block.
            View nextOne = super.focusSearch(this, direction);
            // The block returned as its own result means no target was found, so the search is
            // repeated from the root view, starting at whatever view currently holds focus.
            if (nextOne == this) {
                ViewGroup parent = (ViewGroup) getRootView();
                if (parent != null) {
                    return FocusFinder.getInstance().findNextFocus(parent, parent.findFocus(), FOCUS_UP);
                }
            }
            return nextOne;
        }

        // Parent of the focused view, or null. It is used to tell whether the focused button sits
        // inside a container that is a direct child of the three-card group.
        ViewGroup focusParent = focused != null && focused.getParent() instanceof ViewGroup ? (ViewGroup) focused.getParent() : null;
        // Moving down from the single promotion button or from a card leaves the block: the search
        // starts from the block so that focus does not stop on a sibling inside it.
        if ((focused == mOneExtensionButton
                || mThreeExtension.indexOfChild(focusParent) != -1)
                && direction == FOCUS_DOWN) {
            View nextOne = super.focusSearch(this, direction);
            return nextOne;
        }
        // Returning the focused view keeps focus in place, so pressing left on the leftmost button
        // of a top-left block goes nowhere.
        if (direction == FOCUS_LEFT && isLeftBoundsChildView(focused)) {// 左的时候
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * 创建左边界判断
     */
    private boolean isLeftBoundsChildView(View focused) {
        // True only when the block is both leftmost and topmost and the focused view is the login
        // button, the single promotion button, or the first direct child of the three-card group.
        // A null three-card group is skipped for that last check.
        if (isLeftmost() && isUpmost()
                && (focused == mLoginButton
                || focused == mOneExtensionButton
                || (mThreeExtension != null && mThreeExtension.indexOfChild(focused) == 0))) {
            return true;
        }
        return false;
    }

    public VIPInfoBlockView(Context context) {
        super(context);
    }

    /**
     * Stores the given block bean right away; the views themselves are only built later in onBind.
     */
    public VIPInfoBlockView(Context mContext, BlockBean view) {
        super(mContext);
        setBlockBean(view);
    }

    @Override
    public void onBind() {
        // Builds the block's views in absolute pixel positions. Widths and left margins are worked
        // out from panelWidth, so the child size must already be set in the layout params when
        // this runs.
        super.onBind();
        Log.v(TAG, "onBind123");
        panelWidth = getBaseLayoutParams().childWidth();
        panelHeight = getBaseLayoutParams().childHeight();
        Log.v("FocusView_Text:", "width:" + panelWidth + ",height:" + panelHeight);

        // Header row with avatar, nickname, tip and login-type icon. It is placed 24 px from the
        // top with 48 px side margins and a fixed height of 96.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_vip_user_info_view, null, true);
        BaseBlockView.LayoutParams rootLayoutParams = new BaseBlockView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 96);
        rootLayoutParams.topMargin = 24;
        rootLayoutParams.leftMargin = 48;
        rootLayoutParams.rightMargin = 48;
        addView(rootView, rootLayoutParams);

        mNorExtension = new ImageView(getContext());
        mNorExtension.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.vip_info_blockview_default_border));
        RelativeLayout.LayoutParams norExtensionLayoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        addView(mNorExtension, norExtensionLayoutParams);
        mPhotoImageView = rootView.findViewById(R.id.avatar);

        mUserNameTextView = (TCLTextView) rootView.findViewById(R.id.nickname);
        // Caps the text at the panel width minus the two 48 px margins, 96 and a further 24. For
        // example, a 600 px panel gives 600 - 216 = 384 px for the nickname and the tip.
        mUserNameTextView.setMaxWidth(panelWidth - 48 - 48 - 96 - 24);
        mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));

        mTipTextView = (AutoRunTextView) rootView.findViewById(R.id.tips);
        mTipTextView.setMaxWidth(panelWidth - 48 - 48 - 96 - 24);
        mTipTextView.setText(getResources().getString(R.string.tencent_vip_tip));
        mUserLoginTypeImageView = (ImageView) rootView.findViewById(R.id.user_type);

        mIsVipIcon = rootView.findViewById(R.id.is_vip);//已登陆vip会角标

        mBottonTextSelectDrawable = ResourceManager.getInstance().getDrawable(R.drawable.vip_panel_login_btn_selector);

        // 登录按钮
        mLoginButton = new TCLButton(getContext());
        // The 440x64 login button is centred horizontally. With panelWidth 600, the left margin is
        // (600 - 440) / 2 = 80.
        BaseBlockView.LayoutParams loginLayoutParams = new BaseBlockView.LayoutParams(440, 64);
        loginLayoutParams.topMargin = 136;
        loginLayoutParams.leftMargin = (panelWidth - 440) / 2;
        mLoginButton.setLayoutParams(loginLayoutParams);

        mLoginButton.setBackground(mBottonTextSelectDrawable);
        mLoginButton.setGravity(Gravity.CENTER_VERTICAL);

        mLoginButton.setFocusBigger(true);
        mLoginButton.setFocusBiggerFloat(1.04f);
        addView(mLoginButton, loginLayoutParams);
        // Uses the panel's main action when there is one. A missing response, data or action gives
        // null, and extensionOnClick then falls back to launching the pay Intent.
        mLoginButton.setOnClickListener(view -> {
            Log.d(TAG, "mLoginButton onClick");
            BlockActionBean actionUrl = (mPanelResp == null || mPanelResp.getData() == null || mPanelResp.getData().getAction_url() == null)
                    ? null : mPanelResp.getData().getAction_url();
            extensionOnClick("login", actionUrl);
        });

        final Drawable btnExtensionTextSelectDrawable = ResourceManager.getInstance().getDrawable(R.drawable.vip_panel_extension_btn_selector);
        mOneExtensionButton = new TCLButton(getContext());
        mOneExtensionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        mOneExtensionButton.setSingleLine();
        mOneExtensionButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mOneExtensionButton.setGravity(Gravity.CENTER);
        mOneExtensionButton.setBackground(btnExtensionTextSelectDrawable);

        mOneExtensionButton.setTextColor(Color.parseColor("#FFE9CF99"));
        mOneExtensionButton.setFocusBigger(true);
        mOneExtensionButton.setFocusBiggerFloat(1.04f);
        // Swaps the text colour so it stays readable against the focused and unfocused button
        // backgrounds.
        mOneExtensionButton.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mOneExtensionButton.setTextColor(Color.parseColor("#FF4D2A00"));
            } else {
                mOneExtensionButton.setTextColor(Color.parseColor("#FFE9CF99"));
            }
        });
        BaseBlockView.LayoutParams oneExtensionParams = new BaseBlockView.LayoutParams(440, 64);
        oneExtensionParams.topMargin = 228;
        // Centring is based on 438 rather than the 440 button width. A 600 px panel gives (600 -
        // 438) / 2 = 81.
        oneExtensionParams.leftMargin = (panelWidth - 438) / 2;
        addView(mOneExtensionButton, oneExtensionParams);

        mThreeExtension = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.main_vip_three_extension, null, false);
        BaseBlockView.LayoutParams threeExtensionParams = new BaseBlockView.LayoutParams(465, 110);
        // The top margin of 14 set here is replaced by the 217 on the next line. Only the side and
        // bottom zeros from setMargins remain in effect.
        threeExtensionParams.setMargins(0, 14, 0, 0);
        threeExtensionParams.topMargin = 217;
        // A 600 px panel gives (600 - 465) / 2 + 2 = 67 + 2 = 69, because the integer division
        // drops the half.
        threeExtensionParams.leftMargin = (panelWidth - 465) / 2 + 2;
        addView(mThreeExtension, threeExtensionParams);
        // The card buttons are looked up through this block, so this must come after the
        // three-card group has been added with addView.
        mCardTaskButton = (TCLButton) findViewById(R.id.card_task);
        mCardIntegralButton = (TCLButton) findViewById(R.id.card_integral);
        mCardWelfareButton = (TCLButton) findViewById(R.id.card_welfare);
        mCardTaskButton.setFocusBigger(true);
        mCardTaskButton.setFocusBiggerFloat(1.04f);
        mCardWelfareButton.setFocusBigger(true);
        mCardWelfareButton.setFocusBiggerFloat(1.04f);
        mCardIntegralButton.setFocusBigger(true);
        mCardIntegralButton.setFocusBiggerFloat(1.04f);
        // Both extension layouts start hidden. Only a PanelListener callback makes one of them
        // visible.
        mOneExtensionButton.setVisibility(View.GONE);
        mThreeExtension.setVisibility(View.GONE);

        // Both listeners are registered before the member request below, so that the response it
        // triggers can reach this block.
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).addUserInfoListener(this);
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).setPanelUpdateListener(mPanelListener);
        // Each card is tied to a fixed index of the recommend list: task to 0, welfare to 1,
        // integral to 2. The click does nothing unless the list holds exactly three entries.
        mCardTaskButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null) {
                VipPanelRespBean.VipPanelData data = mPanelResp.getData();
                if (data.getRecommendbtn() != null && data.getRecommendbtn().size() == 3) {
                    extensionOnClick(data.getRecommendbtn().get(0).getName()
                            , data.getRecommendbtn().get(0).getAction_url());
                }
            }
        });
        mCardWelfareButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null) {
                VipPanelRespBean.VipPanelData data = mPanelResp.getData();
                if (data.getRecommendbtn() != null && data.getRecommendbtn().size() == 3) {
                    extensionOnClick(data.getRecommendbtn().get(1).getName()
                            , data.getRecommendbtn().get(1).getAction_url());
                }
            }
        });
        mCardIntegralButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null) {
                VipPanelRespBean.VipPanelData data = mPanelResp.getData();
                if (data.getRecommendbtn() != null && data.getRecommendbtn().size() == 3) {
                    extensionOnClick(data.getRecommendbtn().get(2).getName()
                            , data.getRecommendbtn().get(2).getAction_url());
                }
            }
        });
        // The single promotion button acts only when the recommend list holds exactly one entry.
        mOneExtensionButton.setOnClickListener(v -> {
            if (mPanelResp != null && mPanelResp.getData() != null) {
                VipPanelRespBean.VipPanelData data = mPanelResp.getData();
                if (data.getRecommendbtn() != null && data.getRecommendbtn().size() == 1) {
                    extensionOnClick(data.getRecommendbtn().get(0).getName()
                            , data.getRecommendbtn().get(0).getAction_url());
                }
            }
        });

        // Starts the member data request. Its results arrive through PanelListener and
        // userInfoChange.
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).getMemberInfoUserBean();

        // The block itself takes no border, focus or clicks. FOCUS_AFTER_DESCENDANTS lets its
        // buttons receive focus instead.
        setNeedBorder(false);
        setNeedFocus(false);
        setClickable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Called from each of the three image callbacks. It applies the response only once loadCount
     * reaches 3, whether each load succeeded or failed. Because updateVipPanel checked the data
     * for null, data is non-null here.
     */
    private void checkAndRealUpdateUI(VipPanelRespBean panelBean, VipPanelRespBean.VipPanelData data) {
        if (loadCount < 3) {
            Logger.d(TAG, "load uncompleted count:" + loadCount);
            return;
        }
        if (mBackgroundBitmap != null) {
            // A downloaded background replaces the default with a rounded version of the bitmap.
            setBackground(new RoundedDrawable(mBackgroundBitmap, 4, 0));
        }

        if (mLoginBtnFocusBitmap != null && mLoginBtnUnFocusBitmap != null) {
            // Picks the image that matches the button's current focus, because the listener set
            // below only reacts to later focus changes.
            mLoginButton.setBackground(mLoginButton.hasFocus() ? new BitmapDrawable(mLoginBtnFocusBitmap)
                    : new BitmapDrawable(mLoginBtnUnFocusBitmap));
        }
        // Set here rather than in onBind so it can use the login bitmaps. Until both exist, focus
        // changes keep the selector drawable set in onBind.
        mLoginButton.setOnFocusChangeListener((view, hasFocus) -> {
            if (mLoginBtnFocusBitmap != null && mLoginBtnUnFocusBitmap != null) {
                if (hasFocus) {
                    mLoginButton.setBackground(new BitmapDrawable(mLoginBtnFocusBitmap));
                } else {
                    mLoginButton.setBackground(new BitmapDrawable(mLoginBtnUnFocusBitmap));
                }
            }
        });
        // Only lists of exactly one or three entries get button texts. Other sizes leave the texts
        // unchanged, and the click handlers ignore those sizes as well.
        if (data != null && data.getRecommendbtn() != null && data.getRecommendbtn().size() > 0) {
            List<VipPanelRespBean.VipPanelRecommendBtn> btns = data.getRecommendbtn();
            if (btns.size() == 1) {
                mOneExtensionButton.setText(btns.get(0).getName());
                mOneExtensionButton.setFocusBigger(true);
                mOneExtensionButton.setFocusBiggerFloat(1.04f);
            }
            if (btns.size() == 3) {
                mCardTaskButton.setText(btns.get(0).getName());
                mCardTaskButton.setFocusBigger(true);
                mCardTaskButton.setFocusBiggerFloat(1.04f);

                mCardWelfareButton.setText(btns.get(1).getName());
                mCardWelfareButton.setFocusBigger(true);
                mCardWelfareButton.setFocusBiggerFloat(1.04f);

                mCardIntegralButton.setText(btns.get(2).getName());
                mCardIntegralButton.setFocusBigger(true);
                mCardIntegralButton.setFocusBiggerFloat(1.04f);
            }
        }
        // The VIP styling is posted to the UI thread, whichever thread the last load callback
        // arrived on.
        ThreadUtils.runOnUiThread(() -> {
            String alert_msg = data.getAlert_msg();
            // The VIP corner icon is hidden first and shown again only for a parsed vip_status of
            // 1.
            mIsVipIcon.setVisibility(View.INVISIBLE);

            if (mTipTextView != null) {
                mTipTextView.setText(alert_msg);
            }
            String isVip = data.getVip_status();
            try {
                // vip_status arrives as a string. "1" selects the VIP style and any other number
                // selects the normal style. A null or non-numeric value throws, gets printed, and
                // leaves the icon hidden and the name colour unchanged.
                int vipValue = Integer.parseInt(isVip);
                Logger.d(TAG, "updateVipPanel vip: " + vipValue);
                if (vipValue == 1) {//vip
                    // A VIP without a downloaded background gets the rounded default VIP border
                    // instead.
                    if (mBackgroundBitmap == null) {
                        Logger.d(TAG, "mBackgroundBitmap == null, use default bgDrawable: vip_info_view_vip_border");
                        setBackground(DrawableUtil.getRoundedDrawable(getResources(), R.drawable.vip_info_view_vip_border, 4, 0));
                    }
                    // vip样式
                    mUserNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.vip_name));
                    mIsVipIcon.setVisibility(View.VISIBLE);
                } else {
                    // 显示非vip样式
                    mIsVipIcon.setVisibility(View.INVISIBLE);
                    mUserNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.fsai_scene_title));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        });
        // Records the activity fields used by getExtraString and the report calls. It also
        // rebuilds the resource bean used for the block click, keeping the action when it is
        // present.
        BlockActionBean actionbean = panelBean.getData().getAction_url();
        option.activity_id = panelBean.getData().getActivity_id();
        option.activity_name = panelBean.getData().getActivity_name();
        sourcebeanfromserver = new BlockResourceBean();
        if (actionbean != null) {
            Log.v(TAG, "actionbean.toString():" + actionbean.toString());
            sourcebeanfromserver.setActionBean(actionbean);
        }
        ArrayList<String> tempStringArray = new ArrayList<>();
        // The tip message becomes the bean's one-element title list.
        tempStringArray.add(panelBean.getData().getAlert_msg());//给默认标题赋值
        sourcebeanfromserver.setTitle(tempStringArray);
    }

    /**
     * Counts the finished image loads for the current panel update; checkAndRealUpdateUI waits for
     * 3. It is reset by each updateVipPanel call and by destory.
     */
    private int loadCount = 0;
    private void updateVipPanel(final VipPanelRespBean panelBean) {
        // A response without data is only logged, and the previous state remains.
        if (panelBean != null && panelBean.getData() != null) {
            loadCount = 0;
            mPanelResp = panelBean;
            final VipPanelRespBean.VipPanelData data = panelBean.getData();
            // Hides the default border as soon as a response with data arrives, which also covers
            // the no-extension layout just made visible by PanelListener.
            mNorExtension.setVisibility(View.GONE);
            // First of three loads: the panel background, requested at the panel size. Success and
            // failure both count toward the total of 3.
            ImageLoaderUtil.ImageLoaderLoadImage(data.getBg(), new ImageSize(panelWidth, panelHeight),
                    DisplayViewUtil.getNoMd5NullDisplayOption(), new SimpleImageListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    loadCount++;
                    checkAndRealUpdateUI(panelBean, data);
                }

                @Override
                public void onSuccess(String uri, Bitmap loadedImage) {
                    ThreadUtils.runOnUiThread(() -> {
                        // A null or recycled bitmap is skipped here without incrementing
                        // loadCount, so that response does not reach three loads through this
                        // path.
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            mBackgroundBitmap = loadedImage;
                            // Dropping the default nine-patch lets the downloaded background show.
                            // The default is kept if this load fails.
                            mDefaultNinePosterDrawable = null;//清空默认九宫格,如果失败就还是默认九宫格
                            loadCount++;
                            checkAndRealUpdateUI(panelBean, data);
                        }
                    });
                }
            });

            // Second load: the focused login-button image at the 440x64 button size.
            ImageLoaderUtil.ImageLoaderLoadImage(data.getBtn_icon()
                    , new ImageSize(440, 64)
                    , DisplayViewUtil.getNoMd5NullDisplayOption(), new SimpleImageListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            loadCount++;
                            checkAndRealUpdateUI(panelBean, data);
                        }

                        @Override
                        public void onSuccess(String uri, Bitmap loadedImage) {
                            ThreadUtils.runOnUiThread(() -> {
                                mLoginBtnFocusBitmap = loadedImage;
                                loadCount++; checkAndRealUpdateUI(panelBean, data);
                            });
                        }
                    });

            // Third load: the unfocused login-button image, also at 440x64.
            ImageLoaderUtil.ImageLoaderLoadImage(data.getBtn_unfocusicon()
                    , new ImageSize(440, 64)
                    , DisplayViewUtil.getNoMd5NullDisplayOption(), new SimpleImageListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            loadCount++;
                            checkAndRealUpdateUI(panelBean, data);
                        }

                        @Override
                        public void onSuccess(String uri, Bitmap loadedImage) {
                            ThreadUtils.runOnUiThread(() -> {
                                mLoginBtnUnFocusBitmap = loadedImage;
                                loadCount++;
                                checkAndRealUpdateUI(panelBean, data);
                            });
                        }
                    });

        } else {
            Logger.d(TAG, "updateVipPanel data is null");
        }
    }

    /**
     * Handles the login and promotion button clicks. name is the button label sent in the report,
     * and actionBean is the target to open.
     */
    private void extensionOnClick(String name, BlockActionBean actionBean) {
        Log.d(TAG, "extensionOnClick");
        // Source string passed to the launch call. If the page lookup throws, it stays as the bare
        // prefix.
        String launchstrr = "launcher_";
        try {
            launchstrr += bean.getPageBean().getMainKeyTabName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Puts the clicked action into the shared resource bean. A later block click or
        // getCurrentResouce call therefore sees the most recently clicked action.
        if (sourcebeanfromserver != null && actionBean != null) {
            sourcebeanfromserver.setActionBean(actionBean);
            if (sourcebeanfromserver.getAction(getContext().getApplicationContext()) != null) {//已经获取了数据
                BlockResourceAction resourceAction = sourcebeanfromserver.getAction(getContext().getApplicationContext());
                if (resourceAction != null) {
                    resourceAction.onClick(launchstrr, true);
                    tryOnlyReportClickEvent();
                }
            }
            // This branch runs only when sourcebeanfromserver is non-null, which is set in
            // checkAndRealUpdateUI from a response that carried data.
            reportVipItemEvent(mPanelResp.getData().getActivity_id(), mPanelResp.getData().getActivity_name(), name);
        } else {//走原来的机制
            Log.d(TAG, "sourcebeanfromserver is null");
            // Without server data or an action, an explicit Intent opens the pay activity in the
            // VOD package with fixed extras. The report then uses fixed package and class names as
            // the activity fields.
            Intent intent = new Intent();
            intent.setPackage("com.ralsadex.vod");
            intent.setClassName("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity");
            intent.putExtra("launchType", "external_packageBuy");
            intent.putExtra("combo", "26");
            AppHelper.startApp(getContext(), intent, launchstrr);
            reportVipItemEvent("com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", name);
        }

    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Undoes the registrations from onBind and cancels any pending avatar load into the photo
        // view.
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).removerUserInfoListener(this);
        ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).unRegisterPanelUpdateListener(mPanelListener);
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        /**
         * 如果获取了数据,就传回类型,标题,跳转类型,跳转数据
         * 如果没有获取数据,走之前的逻辑
         */
        if (sourcebeanfromserver != null) {
            return sourcebeanfromserver;
        } else {
            return super.getCurrentResouce();
        }
    }

    @Override
    protected String getExtraString() {
        if (option != null) {
            return option.getToString();
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        if (sourcebeanfromserver != null && sourcebeanfromserver.getAction(getContext().getApplicationContext()) != null) {//已经获取了数据
            String launchstrr = "launcher_";
            try {
                launchstrr += bean.getPageBean().getMainKeyTabName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BlockResourceAction resourceAction = sourcebeanfromserver.getAction(getContext().getApplicationContext());
            if (resourceAction != null) {
                resourceAction.onClick(launchstrr);
                tryOnlyReportClickEvent();
            } else {
                super.onClick(view);
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Sends one BI report with a fixed event code and count, followed by the current date, the
     * system and app versions, the activity fields, the button label and the current CP name.
     */
    private void reportVipItemEvent(String activityId, String activityName, String buttonName) {
        CA.of(IReportApi.class).getBIReportApi()
                .formatParamsAndReport("3E8401D0A0"
                        , 7
                        , TimeUtil.getCurrentDate()
                        , PlatformInfo.getInstance().sys_version
                        , PlatformInfo.getInstance().app_version
                        , activityId
                        , activityName
                        , buttonName
                        , VodCpManager.getInstance().getCurrentCpName());
    }

    @Override
    protected void initUi() {
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        //设置默认背景
        setBackgroundResource(R.drawable.img_launcher_vip_bg_large);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        // A reconnect repeats the member request, so panel and user data refresh through the
        // registered listeners.
        if (isConnected) {//网络恢复时重新获取数据
            MemberRequestUtil.getIntance(getContext().getApplicationContext()).getMemberInfoUserBean();
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Starts the tip marquee only while the block has focus; onWindowFocusChanged does the
        // same for window focus.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mTipTextView != null) {
            mTipTextView.setMarquee(gainFocus);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v(TAG, "onWindowFocusChanged onFocusChangedaa:" + hasWindowFocus);

        if (mTipTextView != null) {
            mTipTextView.setMarquee(hasWindowFocus);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The default nine-patch is reassigned on every draw, before drawfocus(canvas) is called.
        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(R.drawable.img_launcher_vip_bg_large);
        drawfocus(canvas);
    }

    @Override
    public void destory() {
        // Recycles the inherited mBackGroundBitMap field, which is separate from
        // mBackgroundBitmap. It also resets the load counter and the loading set.
        super.destory();
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        loadCount = 0;
        mLoadingBitmapList.clear();
    }

    @Override
    public void userInfoChange(MemberUserInfo userInfo) {
        Log.v(TAG, "userInfo:" + userInfo);
        if (userInfo != null) {
            Log.v(TAG, userInfo.getHeadurl() + ",,:" + userInfo.getUser_nickname() + "..islogin:" + userInfo.getIsLogIn());
            if (userInfo.getIsLogIn()) {
                ThreadUtils.runOnUiThread(() -> {
                    String headurl = userInfo.getHeadurl();
                    if (headurl != null) {
                        Log.v(TAG, "start load photo");
                        // Loads the avatar as a circle. On success the placeholder background is
                        // removed so that only the photo shows.
                        ImageLoaderUtil.ImageLoaderDisplayImage(headurl, mPhotoImageView, DisplayViewUtil.getNoMd5CircleDisplayOption(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String url, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String url, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                                if (mPhotoImageView != null) {
                                    mPhotoImageView.setBackground(null);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String url, View view) {

                            }
                        });
                    }
                    if (mUserNameTextView != null) {
                        mUserNameTextView.setText(userInfo.getUser_nickname());
                    }
                    setLoginType(userInfo);
                });
            } else {
                // On logout, any pending avatar load is cancelled first so that a late result
                // cannot overwrite the placeholder. The name, VIP icon and login-type icon are
                // then reset.
                ThreadUtils.runOnUiThread(() -> {
                    if (mPhotoImageView != null) {
                        ImageLoader.getInstance().cancelDisplayTask(mPhotoImageView);
                        mPhotoImageView.setImageDrawable(null);
                        mPhotoImageView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.usercenter_blockview_head_bg));
                    }
                    if (mUserNameTextView != null) {
                        mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
                        mIsVipIcon.setVisibility(View.INVISIBLE);
                    }
                    // The logout tip is written only before any panel response exists. Once there
                    // is one, its alert message stays.
                    if (mTipTextView != null && mPanelResp == null) {
                        mTipTextView.setText(getResources().getString(R.string.usercenter_loginout_tip));
                    }

                    mUserLoginTypeImageView.setVisibility(View.GONE);
                });
            }
        }
        // postInvalidate is used because this callback may arrive off the UI thread.
        postInvalidate();
    }

    /**
     * Maps the login type string to an icon: phone, qq and wechat each show their icon, and any
     * other value hides it.
     */
    private void setLoginType(MemberUserInfo userInfo) {
        switch (userInfo.getLogin_type()) {
            case "phone":
                mUserLoginTypeImageView.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_phone);
                mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                break;
            case "qq":
                mUserLoginTypeImageView.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_qq);
                mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                break;
            case "wechat":
                mUserLoginTypeImageView.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_wechat);
                mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                break;
            default:
                mUserLoginTypeImageView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView recentPlayView) {
        return false;
    }

    /**
     * Receives the panel response and sets which button layout is visible before handing the
     * response to updateVipPanel. Each callback reposts itself to the main thread when called from
     * another thread, because it changes views.
     */
    class PanelListener extends MemberRequestUtil.PanelUpdateListener {
        @Override
        public void norExtension(VipPanelRespBean panelRespBean) {
            Log.d(TAG, "norExtension");
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(() -> norExtension(panelRespBean));
                return;
            }
            // Shows only the default border; updateVipPanel hides it again when the response
            // carries data.
            mNorExtension.setVisibility(View.VISIBLE);
            mOneExtensionButton.setVisibility(View.GONE);
            mThreeExtension.setVisibility(View.GONE);
            updateVipPanel(panelRespBean);
            invalidate();

        }

        @Override
        public void oneExtension(VipPanelRespBean panelRespBean) {
            Log.d(TAG, "oneExtension");
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(() -> oneExtension(panelRespBean));
                return;
            }
            mOneExtensionButton.setVisibility(View.VISIBLE);
            mThreeExtension.setVisibility(View.GONE);
            updateVipPanel(panelRespBean);
            invalidate();
        }

        @Override
        public void threeExtension(VipPanelRespBean panelRespBean) {
            Log.d(TAG, "threeExtension");
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(() -> threeExtension(panelRespBean));
                return;
            }
            mOneExtensionButton.setVisibility(View.GONE);
            mThreeExtension.setVisibility(View.VISIBLE);
            updateVipPanel(panelRespBean);
            invalidate();
        }
    }

    /**
     * vip信息部分上报用的活动字段：activity_id，activity_name
     */
    private VIPInfoReportOption option = new VIPInfoReportOption();

    /**
     * 活动相关的类，用来记录活动相关的数据
     */
    public static class VIPInfoReportOption {

        public String activity_id = "";
        public String activity_name = "";

        /**
         * Joins the two fields as key=value pairs, each followed by "|", and logs the result.
         */
        public String getToString() {
            String tempstr = "activity_id=" + activity_id + "|"
                    + "activity_name=" + activity_name + "|";
            Log.v(TAG, "getToString" + " tempstr:" + tempstr);
            return tempstr;
        }

    }

}
