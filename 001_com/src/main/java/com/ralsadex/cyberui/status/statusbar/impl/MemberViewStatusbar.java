/*
 * Shows a status-bar member panel that always has a text line and, for a logged-in user, adds a
 * head image and a login-type badge. setVipInfo stores the VIP data and calls loadLogoPicture.
 * That method reads the shared user info from UserCenterInteractiveUtil and does nothing if it
 * equals the info cached from the last build; otherwise it swaps the background and icons and
 * starts an async head-image load. imageLoadingListener applies the result only while its URL
 * still matches mLoadingHeadUrl. startApp is the click handler: it runs the VIP action or opens
 * the user center, then reports the click using the stored VIP data and the current text.
 */
package com.ralsadex.cyberui.status.statusbar.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean;
import com.ralsadex.uicompat.TCLTextView;

/**
 * 会员信息内容框进行内容填充控制
 */
public class MemberViewStatusbar extends FrameLayout {

    private ConstraintLayout mRootView;
    private ImageView mUserHeadImageView;
    private ImageView mUserLoginTypeImageView;
    private TCLTextView mVipMsgTextView;
    private String TAG = "cyberui.MemberViewStatusbar";
    /**
     * Null until setVipInfo is called; startApp uses it to choose between the activity action and
     * the user center, and sends no report while it is null.
     */
    private VipPanelRespBean.VipPanelData mVipInfoEntity;
    private MemberUserInfo mOldUserInfo; //缓存上次构建的界面的登录账号的信息
    /**
     * Set to null on logout, so any head image still loading is discarded when it completes.
     */
    private String mLoadingHeadUrl; //当前登录用户应显示的头像地址

    public MemberViewStatusbar(Context context) {
        this(context, null);
    }

    public MemberViewStatusbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; initUI must run before any setter, because it assigns
     * every view field those setters use.
     */
    public MemberViewStatusbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    //设置显示文本
    public void setTxt(String txt) {
        // startApp later reads this text back and reports it as the click code.
        mVipMsgTextView.setText(txt);
    }

    //设置Vip相关信息
    public void setVipInfo(VipPanelRespBean.VipPanelData data) {
        mVipInfoEntity = data;
        // The head area is rebuilt from the shared user-center info, not from data, so a new VIP
        // payload alone does not change the avatar.
        loadLogoPicture();
    }

    public void loadLogoPicture() {
        UserCenterInteractiveUtil interactiveUtil = UserCenterInteractiveUtil.getIntance(getContext());
        // May be null; a null user takes the logged-out branch below.
        MemberUserInfo memberUserInfo = interactiveUtil.userinfo;

        // mOldUserInfo is only assigned at the end of this method, so the first call always builds
        // the views. After that, an equal account returns here without touching the views, and any
        // load already in progress still completes.
        if (mOldUserInfo != null && mOldUserInfo.equals(memberUserInfo)) {//登录用户未改变的情况下，不做图片重新加载
            Log.d(TAG, "loadLogoPicture: user info not changed,so do not load user logo");
            return;
        }
        if (memberUserInfo != null && memberUserInfo.getIsLogIn()) {
            changeRootViewBackground(true);
            mUserHeadImageView.setVisibility(View.VISIBLE);
            // A placeholder stays visible until the network image arrives, and the failure
            // callback restores it.
            mUserHeadImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.member_toast_user_login));
            mUserLoginTypeImageView.setVisibility(View.VISIBLE);
            String login_type = memberUserInfo.getLogin_type();
            // Only the three known types show a badge; any other value hides it.
            switch (login_type) {
                case "phone":
                    mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_phone);
                    break;

                case "qq":
                    mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_qq);
                    break;

                case "wechat":
                    mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_wechat);
                    break;

                default:
                    mUserLoginTypeImageView.setVisibility(View.GONE);
            }
            String headUrl = memberUserInfo.getHeadurl();
            // Recorded before the load starts, so that onLoadingComplete can tell whether a result
            // still belongs to the current user.
            mLoadingHeadUrl = headUrl;
            Log.d(TAG, "headUrl==" + headUrl);
            if (!TextUtils.isEmpty(headUrl)) {
                initImageDisplayOptions();
                // Asynchronous; the bitmap is delivered to imageLoadingListener rather than bound
                // to a view.
                ImageLoader.getInstance().loadImage(headUrl, mDisplayOptions, imageLoadingListener);
            }
        } else {
            // Clearing the URL makes any completion still in flight fail the match check in
            // onLoadingComplete.
            mLoadingHeadUrl = null;
            changeRootViewBackground(false);
            mUserHeadImageView.setVisibility(View.GONE);
            mUserLoginTypeImageView.setVisibility(View.GONE);
        }
        // Cached on both branches, including a logged-out or null user, so an equal state on the
        // next call is skipped.
        mOldUserInfo = memberUserInfo;
    }

    /**
     * 执行会员活动动作，失败或无动作时打开用户中心，并上报点击
     */
    public void startApp(View view) {
        try {
            // Stays -1 unless the parent is a LinearLayout; it is reported as the entry's
            // position.
            int index = -1;
            if (getParent() != null && getParent() instanceof LinearLayout) {
                index = ((ViewGroup) getParent()).indexOfChild(this);
            }
            String code = "";
            if (mVipMsgTextView != null) {
                code = (String) mVipMsgTextView.getText();
            }
            Context context = getContext();

            // The action path is tried only when an action URL exists. The report names the action
            // only if onClick returns true; otherwise the user center is opened and reported
            // instead.
            if (mVipInfoEntity != null && mVipInfoEntity.getAction_url() != null) {
                BlockResourceAction action = mVipInfoEntity.getAction(context);

                if (action != null && action.onClick("Launcher_member")) {
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JXPS6HYH8", 8, mVipInfoEntity.getActionToString(), "会员提醒入口", code, String.valueOf(index), "", mVipInfoEntity.getActivity_id(), mVipInfoEntity.getActivity_name(), VodCpManager.getInstance().getCurrentCpName());
                } else {
                    AppHelper.startApp(context, "com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", "Launcher_member");
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JXPS6HYH8", 8, "com.ralsadex.usercenter", "会员提醒入口", code, String.valueOf(index), "", mVipInfoEntity.getActivity_id(), mVipInfoEntity.getActivity_name(), VodCpManager.getInstance().getCurrentCpName());
                }
            } else {
                // Fallback launch; the report is skipped without VIP data because its activity id
                // and name come from that data.
                AppHelper.startApp(context, "com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", "Launcher_member");
                if (mVipInfoEntity != null) {
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JXPS6HYH8", 8, "com.ralsadex.usercenter", "会员提醒入口", code, String.valueOf(index), "", mVipInfoEntity.getActivity_id(), mVipInfoEntity.getActivity_name(), VodCpManager.getInstance().getCurrentCpName());
                }
            }
        } catch (Exception e) {
            // Any exception from the launch or the report is printed and swallowed, so a click
            // never propagates an error to the caller.
            e.printStackTrace();
        }
    }

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View backgroud, FailReason reason) {
            Log.d(TAG, "onLoadingFailed==" + reason.getType());
            mUserHeadImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.member_toast_user_login));
        }

        @Override
        public void onLoadingComplete(String imageUri, View backgroud, Bitmap loadedImage) {
            // Drops results for a URL that is no longer current. For example, user A's image
            // finishing after a switch to user B is ignored.
            if (imageUri == null || !imageUri.equals(mLoadingHeadUrl)) {
                return;
            }
            // The image is cropped to a 56×56 circle before display.
            Bitmap bitmap = BitmapUtil.getCircleBitmap(loadedImage, 56, 56);
            mUserHeadImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    private DisplayImageOptions mDisplayOptions;

    private void initImageDisplayOptions() {
        // Built once with the library defaults and reused for every later load.
        if (mDisplayOptions == null) {
            mDisplayOptions = new DisplayImageOptions.Builder()
                    .build();
        }
    }

    private void initUI() {
        // Inflated without attaching, so the layout params come from this parent; the view is then
        // added by hand only if it has no parent yet.
        mRootView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.status_user_info, this, false);
        if (mRootView.getParent() == null) {
            addView(mRootView);
        }
        mUserHeadImageView = mRootView.findViewById(R.id.iv_user_head);
        mUserLoginTypeImageView = mRootView.findViewById(R.id.iv_user_login_type);
        mVipMsgTextView = mRootView.findViewById(R.id.tv_vip_msg);

        // Starts in the logged-out look until loadLogoPicture runs.
        changeRootViewBackground(false);

        mUserHeadImageView.setVisibility(View.GONE);
        mUserLoginTypeImageView.setVisibility(View.GONE);

        mVipMsgTextView.setTextViewTypeface(mVipMsgTextView, "NotoSansCJKsc-Regular");
        mVipMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.element_text_size_Text_Body3));
        mVipMsgTextView.setTCLLineHeight((int) getContext().getResources().getDimension(R.dimen.element_text_Text_Body3_line_height));
        mVipMsgTextView.setTextGradient(true);
    }

    private void changeRootViewBackground(boolean isShowUserHead) {
        if (isShowUserHead) {
            mRootView.setBackgroundResource(R.drawable.bg_member_status_bar_show_head);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_member_status_bar_no_head);
        }
    }

}
