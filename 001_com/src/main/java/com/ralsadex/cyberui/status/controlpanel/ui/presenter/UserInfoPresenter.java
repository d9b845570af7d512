/*
 * Shows the control-panel card for the member account: avatar, nickname, login-method icon and tip
 * text for a signed-in user, or a membership prompt when nobody is signed in. The presenter only
 * inflates the layout and passes its focus and click listeners to each view holder. The holder's
 * onBind() checks that its item is a MemberUserInfo and then picks one of three styles: not logged
 * in, normal or VIP. For a signed-in user the avatar starts as a placeholder and ImageLoader
 * replaces it later; the callbacks check the URI against the holder's current user, so a late
 * result for an earlier bind is dropped.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.presenter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.BlockGetFocusLongListener;
import com.ralsadex.cyberui.status.controlpanel.BlockItemClickListener;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.uicompat.TCLTextView;

import java.util.Collections;

public class UserInfoPresenter extends BasePanelPresenter<Object> {
    private static final String TAG = UserInfoPresenter.class.getSimpleName();

    public UserInfoPresenter(BlockGetFocusLongListener clickEnableListener, BlockItemClickListener listener) {
        // The base presenter gets an empty list; what each card shows comes from the item object
        // its holder checks in onBind().
        super(Collections.emptyList(), clickEnableListener, listener);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Returns null instead of inflating when there is no parent or context, so callers must
        // cope with a null holder.
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_menu_user_info, parent, false);
        // Each holder gets the presenter's inherited focus and click listeners, so focus and click
        // handling is wired per card.
        UserInfoPresenter.UserInfoViewHolder viewHolder =
                new UserInfoPresenter.UserInfoViewHolder(view, mGetFocusLongListener, mOnItemClickListener);


        return viewHolder;
    }

    /**
     * Caches the card's child views and restyles them on every bind. The image listener and
     * display options are created on the first avatar load and reused by later binds of the same
     * holder.
     */
    private static class UserInfoViewHolder extends BasePanelViewHolder {

        /**
         * Last user bound; isCurrentHead() reads it to drop avatar results that belong to an
         * earlier bind.
         */
        private MemberUserInfo mUserInfo;
        private ImageView mUserHeadImageView;
        private ImageView mUserLoginTypeImageView;
        private TCLTextView mUserNameTextView;
        private TCLTextView mTipsTextView;

        /**
         * Built once, on the first avatar request, with memory and disk caching both turned on.
         */
        private DisplayImageOptions mOptions;
        // 头像加载监听器：用于加载用户头像只展示为圆形
        private ImageLoadingListener imageLoadingListener;

        public UserInfoViewHolder(View view, BlockGetFocusLongListener getFocusChangeListener,
                                  BlockItemClickListener onItemClickListener) {
            super(view, getFocusChangeListener, onItemClickListener);
            mUserHeadImageView = view.findViewById(R.id.iv_user_icon);
            mUserLoginTypeImageView = view.findViewById(R.id.iv_login_type);
            mUserNameTextView = view.findViewById(R.id.tv_user_name);
            mTipsTextView = view.findViewById(R.id.tv_user_center_tips);
        }

        /**
         * Passes the card's focus to the avatar and both text views as their selected state, so
         * their state-list drawables and color lists follow focus.
         */
        public void onFocusChange(View itemView, boolean hasFocus) {
            super.onFocusChange(itemView, hasFocus);
            mUserHeadImageView.setSelected(hasFocus);
            mUserNameTextView.setSelected(hasFocus);
            mTipsTextView.setSelected(hasFocus);
        }


        @Override
        void onBind() {
            // Binds only when the base class holds a MemberUserInfo; any other item type leaves
            // the card as it was.
            if (mItemBean instanceof MemberUserInfo) {
                onBind((MemberUserInfo) mItemBean);
            }
        }

        /**
         * 展示登录用户的信息
         *
         * @param userInfo 用户信息
         */
        public void onBind(MemberUserInfo userInfo) {
            // A null user leaves both the displayed content and mUserInfo unchanged.
            if (userInfo == null) {
                return;
            }
            // Stored before the avatar request starts, so the load callbacks compare their URI
            // against this user.
            mUserInfo = userInfo;
            // Logged-out path: the login-method icon is hidden and all other fields are set by
            // setInfoWithUserNotLogin().
            if (!mUserInfo.getIsLogIn()) {
                mUserLoginTypeImageView.setVisibility(View.GONE);
                setInfoWithUserNotLogin(mUserInfo.getExtra_tips());
            } else {
                // 登录用户，第一步，先设置默认头像图片
                mUserHeadImageView.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_avatar));
                // A null or empty URL keeps the default avatar that was set just above.
                String head = mUserInfo.getHeadurl();
                Log.i(TAG, "user head is " + head);
                if (!TextUtils.isEmpty(head)) {
                    // Both objects are created only on the first avatar load and then reused.
                    if (null == imageLoadingListener) {
                        initImageLoadingListener();
                    }
                    if (null == mOptions) {
                        initImageLoaderOptions();
                    }
                    // Asks for a 56x56 image without binding it to a view; the listener applies
                    // the result, which is why each callback checks the URI against the current
                    // user.
                    ImageLoader.getInstance().loadImage(head, new ImageSize(56, 56), mOptions, imageLoadingListener);
                }

                // 设置用户登录图标
                String loginType = mUserInfo.getLogin_type();
                // Only the exact lowercase values phone, qq and wechat show an icon; any other
                // value hides it.
                switch (loginType) {
                    case "phone":
                        mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                        mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_phone);
                        break;
                    case "qq":
                        mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                        mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_qq);
                        break;
                    case "wechat":
                        mUserLoginTypeImageView.setVisibility(View.VISIBLE);
                        mUserLoginTypeImageView.setImageResource(R.drawable.ic_login_wechat);
                        break;
                    default:
                        mUserLoginTypeImageView.setVisibility(View.GONE);
                        break;
                }
                // The VIP flag is checked last; it sets the background, the name and tip styles
                // and the texts.
                if (mUserInfo.isVip()) {
                    setInfoWithVipUser();
                } else {
                    setInfoWithNormalUser();
                }
            }
        }

        /**
         * True only while the bound user is logged in and its head URL equals uri. For example,
         * after the card is rebound to a logged-out user or to a different URL, a late callback
         * for the old URL gets false and is ignored.
         */
        private boolean isCurrentHead(String uri) {
            return mUserInfo != null && mUserInfo.getIsLogIn() && TextUtils.equals(uri, mUserInfo.getHeadurl());
        }

        private void initImageLoadingListener() {
            imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Logs the URI, the stack trace of the cause and the failure type.
                    Log.i(TAG, "user head load failed:" + imageUri + "  <===>  " + Log.getStackTraceString(failReason.getCause()) + "," + failReason.getType());
                    if (!isCurrentHead(imageUri)) {
                        return;
                    }
                    // For the current user a failed load restores the same default avatar that was
                    // set as a placeholder.
                    Drawable drawable = mUserHeadImageView.getContext().getResources().getDrawable(R.drawable.ic_avatar);
                    mUserHeadImageView.setImageDrawable(drawable);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    Log.i(TAG, "user head load complete");
                    if (!isCurrentHead(imageUri)) {
                        return;
                    }
                    // Crops the bitmap to a 56x56 circle, the same size that was requested.
                    mUserHeadImageView.setImageBitmap(BitmapUtil.getCircleBitmap(bitmap, 56, 56));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };
        }

        /**
         * Options shared by every avatar request from this holder.
         */
        private void initImageLoaderOptions() {
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        /**
         * 设置用户未登录的信息提示
         *
         * @param tipsInfo 提示信息
         */
        private void setInfoWithUserNotLogin(String tipsInfo) {
            // Sets the background, avatar, name text, typeface, colors, compound drawables and
            // tips, so a recycled card keeps none of a signed-in member's styling. The name shows
            // a fixed membership string and the tips come from the argument.
            view.setBackgroundResource(R.drawable.bg_panel_user_not_login);
            mUserHeadImageView.setImageResource(R.drawable.ic_panel_user_head_pic_not_login);
            mUserNameTextView.setText(mUserNameTextView.getContext().getString(R.string.pay_for_membership));
            mUserNameTextView.setTypeface(Typeface.create("NotoSansSC-Medium", Typeface.NORMAL));
            mUserNameTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_not_login_color));
            // Removes the VIP badge a previous bind may have left on the name.
            mUserNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTipsTextView.setText(tipsInfo);
            mTipsTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_not_login_color));
        }

        /**
         * 设置普通登录用户的信息展示
         */
        private void setInfoWithNormalUser() {
            // Removes any VIP badge from a previous bind by clearing the compound drawables before
            // the texts are set.
            view.setBackgroundResource(R.drawable.bg_panel_user_not_vip);
            mUserNameTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_login_normal_color));
            mUserNameTextView.setTypeface(Typeface.create("NotoSansSC-Medium", Typeface.NORMAL));
            mUserNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTipsTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_tips_normal_color));
            // The styling above is still applied when there is no user; only the texts are
            // skipped.
            if (mUserInfo == null) {
                return;
            }
            mUserNameTextView.setText(mUserInfo.getUser_nickname());
            mTipsTextView.setText(mUserInfo.getExtra_tips());
        }

        /**
         * 设置VIP用户的信息展示
         */
        private void setInfoWithVipUser() {
            // The VIP style sets the same fields as the normal style, with VIP colors and a badge
            // added.
            view.setBackgroundResource(R.drawable.bg_panel_user_vip);
            mUserNameTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_login_vip_color));
            mUserNameTextView.setTypeface(Typeface.create("NotoSansSC-Medium", Typeface.NORMAL));
            // If the drawable cannot be loaded, no badge is set and the name keeps whatever
            // compound drawable it had.
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_panel_user_right_vip);
            if (drawable != null) {
                // Explicit 32x32 bounds are needed because setCompoundDrawables uses the
                // drawable's own bounds, unlike the WithIntrinsicBounds variant.
                drawable.setBounds(0, 0, 32, 32);
                mUserNameTextView.setCompoundDrawables(null, null, drawable, null);
            }
            mTipsTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.panel_user_login_vip_color));
            if (mUserInfo == null) {
                return;
            }
            mUserNameTextView.setText(mUserInfo.getUser_nickname());
            mTipsTextView.setText(mUserInfo.getExtra_tips());
        }
    }
}
