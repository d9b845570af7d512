/*
 * Shows a user-center card with three looks: VIP, logged in without VIP, and not logged in. When
 * attached, it registers for user-info changes and reads the cached user row from Room on the IO
 * dispatcher, then posts the rendering back to the view thread. User data arriving through
 * handleExtraData is drawn by showUserInfo. A change pushed through userInfoChange is either
 * forwarded to the presenter or, on logout, deletes the cached row. Focus changes call
 * showLoginAndNoVipInfo, which swaps the content text and arrow, and loadData asks the user-center
 * util for fresh details when the network is up.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserInfoChangedListener;
import com.ralsadex.mlbase.ext.ViewExtKt;
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase;
import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo;
import com.ralsadex.mllauncher.mlcommon.data.card.UserVipInfoCardDataImp;
import com.ralsadex.mllauncher.mlcommon.data.dao.UserCardInfoDao;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView;

import kotlinx.coroutines.Dispatchers;

public class WidgetStyle3 extends ObserverExtraDataWidgetStyle<MemberUserInfo> implements UserInfoChangedListener {
    private static final String TAG = "WidgetStyle3";
    protected ImageView bg;
    protected CardGradientBgView cardGradientBgView;
    protected TextView content;
    protected ImageView contentArrow;
    protected ImageView avatar;
    protected TextView nickname;
    protected ImageView vipLogo;

    private UserCardInfoDao userCardInfoDao;//会员数据管理类
    /**
     * Holds the first row read from Room, which is deleted when userInfoChange receives null; it
     * is never cleared here after deletion.
     */
    private UserCardInfo userCardInfoFromRoom;
    private MemberUserInfo userInfo;
    /**
     * Gates showLoginAndNoVipInfo: only the logged-in branches of showUserInfo set it true, and
     * noLoginInitView sets it false so focus changes leave the prompt alone.
     */
    protected boolean canShowContentArrow = false;

    public WidgetStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardGradientBgView = (CardGradientBgView) findViewById(R.id.cardGradientBgView);
        bg = (ImageView) findViewById(R.id.bg);
        avatar = (ImageView) findViewById(R.id.avatar);
        nickname = (TextView) findViewById(R.id.nickname);
        vipLogo = (ImageView) findViewById(R.id.vipLogo);
        content = (TextView) findViewById(R.id.content);
        contentArrow = (ImageView) findViewById(R.id.contentArrow);
        // The DAO is fetched here, so the background read in onAttachedToWindow depends on
        // inflation having finished first.
        userCardInfoDao = AppDatabase.Companion.getInstance(getContext().getApplicationContext()).userCardInfoDao();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //添加用户信息监听者
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).addUserInfoListener(this);
        // The listener is registered before this check, so it stays registered even when there is
        // no owner; onDetachedFromWindow removes it.
        if (lifecycleOwner == null) {
            return;
        }
        // Runs on the IO dispatcher with no delay; the lambda returns null to satisfy its return
        // type.
        ViewExtKt.postDelayedOnLifecycle(lifecycleOwner, 0L, Dispatchers.getIO(), () -> {
            UserCardInfo[] accounts = userCardInfoDao.loadAllUsers();

            Logger.d(TAG, "onAttachedToWindow() —> postDelayedOnLifecycle start");

            // Only the first row is used; a null or empty result falls back to the not-logged-in
            // view.
            if (accounts != null && accounts.length > 0) {
                Logger.d(TAG, "onAttachedToWindow() -> load sqlite user: " + accounts[0]);

                userCardInfoFromRoom = accounts[0];
                // Views must not be touched from the IO thread, so rendering is posted to the
                // view's thread.
                nickname.post(
                        () -> {
                            // Reads the field at run time, not a captured local, so it sees
                            // whatever row was stored last.
                            MemberUserInfo userCardInfo = UserVipInfoCardDataImp.Companion.cardInfoToMemberUserInfo(userCardInfoFromRoom);
                            showUserInfo(userCardInfo);
                        }
                );
            } else {
                nickname.post(() -> noLoginInitView());
            }
            return null;
        });
    }

    @Override
    public void handleExtraData(Object extraData) {
        // Anything else, null included, is ignored.
        if (!(extraData instanceof MemberUserInfo)) {
            return;
        }
        MemberUserInfo memberUserInfo = (MemberUserInfo) extraData;
        Logger.d(TAG, "handleExtraData() -> memberUserInfo: " + extraData);
        showUserInfo(memberUserInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).removerUserInfoListener(this);
    }

    /**
     * Protected so a subclass can supply its own VIP background resource.
     */
    protected int getVipBg() {
        return R.drawable.ml_widget_bg_widget_user_center_vip_small;
    }

    @Override
    public void userInfoChange(MemberUserInfo memberUserInfo) {
        // A non-null user is routed through the presenter rather than drawn directly; without a
        // presenter the update is dropped.
        if (memberUserInfo != null) {
            if (null != widgetPresenter) {
                widgetPresenter.fetCardInfoBean(MemberUserInfo.class, memberUserInfo);
            }
        } else {
            // 用户退出登录
            if (userCardInfoFromRoom != null) {
                Logger.d(TAG, "userInfoChange() -> delete info: " + userCardInfoFromRoom);
                // The view itself is not reset here.
                userCardInfoDao.delete(userCardInfoFromRoom);
            }
        }
    }

    private void showUserInfo(final MemberUserInfo memberUserInfo) {
        // Without a lifecycle owner nothing is scheduled, so the update is lost.
        if (memberUserInfo == null || lifecycleOwner == null) {
            return;
        }
        ViewExtKt.postDelayedOnLifecycle(lifecycleOwner, 0L, Dispatchers.getMain(), () -> {
            // Stored before branching because showLoginAndNoVipInfo reads this field, not the
            // parameter.
            userInfo = memberUserInfo;
            if (memberUserInfo.getIsLogIn()) {
                if (memberUserInfo.isVip()) {
                    cardGradientBgView.setVisibility(GONE);
                    bg.setVisibility(View.VISIBLE);
                    loadNormalRoundedCornersBitmap(getVipBg(), bg);
                    vipLogo.setVisibility(View.VISIBLE);
                    contentArrow.setVisibility(GONE);
                    // Must be set before showLoginAndNoVipInfo, which returns early while the flag
                    // is false.
                    canShowContentArrow = true;
                    showLoginAndNoVipInfo();
                    vipView();
                } else {
                    cardGradientBgView.setVisibility(VISIBLE);
                    cardGradientBgView.setColor(Color.parseColor("#529FCC"));//已登录未购买颜色
                    bg.setVisibility(View.GONE);
                    vipLogo.setVisibility(View.GONE);
                    canShowContentArrow = true;
                    showLoginAndNoVipInfo();
                    normalView();
                }
                // Both listener callbacks return false, so Glide still delivers the result to the
                // target as usual.
                if (!TextUtils.isEmpty(memberUserInfo.getHeadurl())) {
                    loadAvatarBitmap(memberUserInfo.getHeadurl(), avatar, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                } else {
                    // A missing head URL shows an icon chosen by login type; any type not listed
                    // gets the default icon.
                    switch (memberUserInfo.getLogin_type()) {
                        case "phone":
                            avatar.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_phone);
                            break;
                        case "qq":
                            avatar.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_qq);
                            break;
                        case "wechat":
                            avatar.setImageResource(com.ralsadex.cyberui.status.R.drawable.ic_login_wechat);
                            break;
                        default:
                            avatar.setImageResource(R.drawable.ml_widget_icon_widget_user_center_default);
                    }
                }
                nickname.setText(memberUserInfo.getUser_nickname());
            } else {
                noLoginInitView();
            }
            return null;
        });
    }

    /**
     * Resets every part of the card to the logged-out state, including the flag that stops later
     * focus changes from showing the arrow.
     */
    private void noLoginInitView() {
        Logger.d(TAG, "noLoginInitView()");
        cardGradientBgView.setVisibility(VISIBLE);
        cardGradientBgView.setColor(Color.parseColor("#C1B6BC"));//暂不登录颜色
        vipLogo.setVisibility(View.GONE);
        bg.setVisibility(View.GONE);
        avatar.setImageResource(R.drawable.ml_widget_icon_widget_user_center_default);
        nickname.setText("\u70b9\u51fb\u767b\u5f55");
        content.setText("\u767b\u5f55\u540e\u53ef\u67e5\u770b\u66f4\u591a\u4fe1\u606f");
        vipLogo.setVisibility(View.GONE);
        normalView();
        contentArrow.setVisibility(GONE);
        canShowContentArrow = false;
    }

    /**
     * Shared text look for the non-VIP and logged-out states: white text at 0.90 alpha for the
     * nickname and 0.70 for the content.
     */
    private void normalView() {
        nickname.setTextColor(0xffffffff);
        nickname.setAlpha(0.90F);
        content.setTextColor(0xffffffff);
        content.setAlpha(0.70F);
    }

    /**
     * Same alphas as normalView, with the VIP text color instead of white.
     */
    private void vipView() {
        nickname.setTextColor(Color.parseColor("#E9CF99"));
        nickname.setAlpha(0.90F);
        content.setTextColor(Color.parseColor("#E9CF99"));
        content.setAlpha(0.70F);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    /**
     * Shows the prompt text and arrow while the parent has focus. Without focus, a VIP user sees
     * their extra tips and anyone else sees a fixed greeting, and the arrow is hidden.
     */
    private void showLoginAndNoVipInfo() {
        if (!canShowContentArrow) {
            return;
        } else if (userInfo == null || !userInfo.getIsLogIn()) {
            return;
        }
        if (onParentFocus) {
            content.setText("\u8fdb\u5165\u7528\u6237\u4e2d\u5fc3");
            contentArrow.setVisibility(VISIBLE);
            // The arrow's drawable must be a VectorDrawable for this cast to succeed; the tint
            // follows VIP status.
            if (userInfo.isVip()) {
                ((VectorDrawable) contentArrow.getDrawable()).setTint(0xFFE9CF99);
            } else {
                ((VectorDrawable) contentArrow.getDrawable()).setTint(0xFFF0F0F2);
            }
        } else {
            if (userInfo.isVip()) {
                content.setText(userInfo.getExtra_tips());
            } else {
                content.setText("\u5c0a\u656c\u7684\u7528\u6237\uff0c\u6b22\u8fce\u56de\u6765");
            }
            contentArrow.setVisibility(GONE);
        }
    }

    @Override
    public void setOnParentFocusChange(boolean onParentFocus) {
        super.setOnParentFocusChange(onParentFocus);
        // Re-evaluates the content line each time parent focus flips.
        showLoginAndNoVipInfo();
    }

    @Override
    protected void loadData() {
        // Without network nothing is requested; otherwise the util's isLoaded flag and
        // deadtrycount are cleared before the detail request.
        if (NetworkUtil.isNetworkAvailable()) {
            UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).isLoaded = false;
            UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).deadtrycount = 0;
            UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).getUserDetailInfo();
        }
    }
}
