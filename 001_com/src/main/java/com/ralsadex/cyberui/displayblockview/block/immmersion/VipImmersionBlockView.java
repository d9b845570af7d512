/*
 * Immersion block variant that adds a VIP panel above the bottom list. It picks either a default
 * VipInfoView or a MembershipBlockView from the resource's member type, and mIVipView tracks
 * whichever one is shown. Both panels are created lazily in the constraint container; on later
 * resource changes they are shown or hidden rather than rebuilt. Focus handling sends DOWN presses
 * through the panel before the bottom list, links each item's up focus to a panel button, and
 * ignores clicks while the panel's extension has focus. Unbind clears listeners and removes the
 * default panel, while the membership panel stays attached.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.immmersion.view.SingleImmersionItemView;
import com.ralsadex.cyberui.displayblockview.block.member.MembershipBlockView;
import com.ralsadex.cyberui.displayblockview.view.VipInfoView;
import com.ralsadex.cyberui.middleware.util.HandfreeStateUtil;
import com.ralsadex.cyberui.tab.view.ITabView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ui.wallpaper.WallPaperApi;

import java.util.List;

public class VipImmersionBlockView extends ImmersionBlockView {
    private static final String TAG = VipImmersionBlockView.class.getSimpleName();

    /**
     * Container that both panels are added to. It is looked up in initWidget, which must run
     * before any VIP resource change.
     */
    private ConstraintLayout mVipRootContainer;

    private VipInfoView mVipInfoView;

    private MembershipBlockView mMembershipBlockView;

    /**
     * The panel shown most recently, or null until the first onVipResourceChanged. Focus, click,
     * lunbo and voice corner handling all read it.
     */
    private IImmersionVipView mIVipView;

    public VipImmersionBlockView(Context context, BlockBean bean) {
        super(context, bean);
        // 吊顶不加边框
        setNeedBorder(false);
        // The block itself takes no focus; focus goes to the panel or to the bottom list.
        setNeedFocus(false);
        // 吊顶不能点击
        setClickable(false);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        mVipRootContainer = findViewById(R.id.vipRootContainer);
    }

    @Override
    public void onBind() {
        super.onBind();
    }



    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestFocus vip");
        // Walks DOWN presses in two steps while the list is unfocused and a panel is visible: the
        // first press focuses the panel, the second moves to the bottom list. Both steps return
        // true, so super never sees the press.
        if (direction == View.FOCUS_DOWN) {
            if (!mRvBottomBlockList.isFocused() && vipInfoVisible()) {
                // Casting mIVipView to View assumes that both panel types are Views.
                if (((View) mIVipView).isFocused()) {
                    mRvBottomBlockList.requestFocus();
                    return true;
                }
                ((View) mIVipView).requestFocus();
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void checkVipInfoViewFocus(RecyclerView.ViewHolder rootView, int position) {
        super.checkVipInfoViewFocus(rootView, position);
        if (rootView == null || !(rootView.itemView instanceof SingleImmersionItemView)) {
            return;
        }
        // With a panel visible, pressing up from an item goes to the panel button id instead of
        // the default target.
        if (vipInfoVisible()) {
            ((SingleImmersionItemView) rootView.itemView).getContentRoot().setNextFocusUpId(R.id.immersion_vip_panel_btn);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are swallowed while the visible panel's extension holds focus.
        if(mIVipView != null && mIVipView.isExtensionFocus() && vipInfoVisible()) {
            return;
        }
        super.onClick(view);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_blockview_immersion_vip;
    }

    @Override
    protected void onSwitchVipInfoBitmap(Bitmap bitmap) {
        super.onSwitchVipInfoBitmap(bitmap);

        if(mIVipView != null) {
            mIVipView.setBitmap(bitmap);
        }

    }

    @Override
    protected void onGlobalFocusChangedWrapper(View oldFocus, View newFocus) {
        // When a tab gains focus and the bottom list does not have it, the lunbo messages are
        // stopped and, for the image type only, sent again.
        boolean isTabView = newFocus instanceof ITabView;
        if (isTabView) {
            if (mRvBottomBlockList != null && !mRvBottomBlockList.hasFocus()) {
                stopLunboMsg();
                if (isCurrentImageType()) {
                    sendLunboMsg();
                }
            }
        }

        // Leaving an item for anything other than a tab or a VipInfoView resets the wallpaper
        // (with 300 passed as shown). The reset is skipped when focus lands inside the panel or on
        // another item.
        if (oldFocus instanceof SingleImmersionItemView && !isTabView && !(newFocus instanceof VipInfoView)) {
            // 如果有vip，保持吊顶原样
            if ((mIVipView != null && mIVipView.hasFocusedView(newFocus))) {
                return;
            }
            if (newFocus instanceof SingleImmersionItemView) {
                return;
            }

            // 恢复默认壁纸
            CA.of(WallPaperApi.class)
                    .managerApi()
                    .setDefaultWallPaperForImmersion(getContext(), 300);
        }
    }

    @Override
    public void addFullVisible(List<IVoiceCornerView> list) {
        // The visible panel is added ahead of the views that super appends.
        if (mIVipView != null && vipInfoVisible()) {
            list.add((IVoiceCornerView) mIVipView);
        }
        super.addFullVisible(list);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // super stores the params object first, and the size is then written into that same
        // object. Width is fixed at 1920 and height is 740 minus the tab's vertical space,
        // truncated; for example, a space of 40 gives 700.
        super.setLayoutParams(params);
        params.width = 1920;
        params.height = (int) (740 - bean.getmTab().getSpaceVOnScreen());
        if (params instanceof BaseBlockView.LayoutParams) {
            setBaseLayoutParams((BaseBlockView.LayoutParams) params);
        }
    }

    public boolean vipInfoVisible() {
        // Only VISIBLE counts; both INVISIBLE and GONE count as hidden.
        return mIVipView != null && ((View) mIVipView).getVisibility() == View.VISIBLE;
    }


    @Override
    public void onUnBind() {
        super.onUnBind();
        if (mVipInfoView != null) {
            mVipInfoView.setIVisibilityChangedListener(null);
            mVipInfoView.onUnBind();
            mVipInfoView.setOnFocusChangeListener(null);
        }
        if(mMembershipBlockView != null) {
            mMembershipBlockView.onUnBind();
            mMembershipBlockView.setOnFocusChangeListener(null);
        }
        // indexOfChild guards the removal so a panel that is already detached is not removed
        // again. Nulling the field makes showDefaultVipView build a new panel next time.
        if (mVipInfoView != null && mVipRootContainer.indexOfChild(mVipInfoView) != -1) {
            mVipRootContainer.removeView(mVipInfoView);
        }
        mVipInfoView = null;
    }

    @Override
    protected boolean enableLunbo() {
        // Lunbo is turned off while the panel view itself has focus.
        boolean enableLunbo = super.enableLunbo();
        if(mIVipView != null) {
            return enableLunbo && !((View) mIVipView).isFocused();
        }
        return enableLunbo;
    }

    @Override
    public void setSpeechCornerIndexVisiable(int index) {
        super.setSpeechCornerIndexVisiable(index);
        // The membership panel takes the corner index itself; the other panel goes through its
        // helper, if it has one.
        if(mIVipView instanceof MembershipBlockView) {
            ((MembershipBlockView)mIVipView).setSpeechCornerIndexVisiable(index);
        } else if(mIVipView != null) {
            if(mIVipView.getVoiceCornerHelper()!=null) {
                mIVipView.getVoiceCornerHelper().setVisible(index);
            }
        }

    }

    @Override
    protected void onVipResourceChanged(BlockResourceBean resourceBean) {
        final String memberType = resourceBean.getMemberType();
        // A null or empty member type picks the default panel; any other value picks the
        // membership panel.
        if (TextUtils.isEmpty(memberType)) {
            showDefaultVipView();
        } else {
            showMemberVipView(resourceBean);
        }
    }

    private void showDefaultVipView(){
        if (mVipInfoView == null) {
            mVipInfoView = new VipInfoView(getContext(), bean);
            // On a child page the bottom margin is 82 minus 50, which is 32; otherwise it is 82.
            int marginBottom = bean.getPageBean().isChild() ?
                    VipViewDefaultConfig.MARGIN_BOTTOM - VipViewDefaultConfig.SECOND_GAP
                    : VipViewDefaultConfig.MARGIN_BOTTOM;
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    VipViewDefaultConfig.WIDTH, VipViewDefaultConfig.HEIGHT);
            lp.leftMargin = VipViewDefaultConfig.MARGIN_START;
            lp.bottomMargin = marginBottom;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToTop = R.id.bottomRv;
            mVipRootContainer.addView(mVipInfoView, lp);
            mVipInfoView.setId(R.id.immersion_vipinfoview);
            mVipInfoView.onBind();
            // When the panel becomes visible and hands-free state is on, an activity that
            // implements IBindScrollListenerAction is told its scroll state changed.
            mVipInfoView.setIVisibilityChangedListener(visibility -> {
                if (visibility == View.VISIBLE) {
                    if (getHomeMainActivity() instanceof IBindScrollListenerAction
                            && HandfreeStateUtil.getHandfreeState()) {
                        Log.i(TAG, "notify handFree state");
                        IHomeMainActivity activity = getHomeMainActivity();
                        if (activity instanceof IBindScrollListenerAction) {
                            ((IBindScrollListenerAction) activity).onHandFreeScrollStateChanged();
                        }
                    }
                }
            });
            mVipInfoView.setFocusable(false);
        }
        // Switching panels hides the other one, so at most one of them is visible.
        mIVipView = mVipInfoView;
        mVipInfoView.setVisibility(View.VISIBLE);

        if (mMembershipBlockView != null) {
            mMembershipBlockView.setVisibility(View.GONE);
        }
    }

    private void showMemberVipView(BlockResourceBean bean) {
        if (mMembershipBlockView == null) {
            mMembershipBlockView = new MembershipBlockView(getContext(), this.bean);
            // On a child page the height is 368 minus 40, which is 328, and the bottom margin is
            // 80 minus 40, which is 40; otherwise they are 368 and 80.
            int height = VipViewMemberConfig.HEIGHT;
            int marginBottom = VipViewMemberConfig.MARGIN_BOTTOM;
            if (this.bean.getPageBean().isChild()) {
                height = VipViewDefaultConfig.HEIGHT - VipViewMemberConfig.SECOND_GAP;
                marginBottom -= VipViewMemberConfig.SECOND_GAP;
            }
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    VipViewMemberConfig.WIDTH, height);
            lp.leftMargin = VipViewMemberConfig.MARGIN_START;
            lp.bottomMargin = marginBottom;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToTop = R.id.bottomRv;
            mVipRootContainer.addView(mMembershipBlockView, lp);
            mMembershipBlockView.onBind();
        }
        // The parameter shadows the field: this.bean is the block, and bean is the changed
        // resource. indexOf gives -1 if the resource is not in the block's list.
        mMembershipBlockView.setMResourceIndex(this.bean.getResourceBean().indexOf(bean));
        mIVipView = mMembershipBlockView;
        mMembershipBlockView.setVisibility(View.VISIBLE);
        if (mVipInfoView != null)
            mVipInfoView.setVisibility(View.GONE);
    }

    /**
     * 默认VIP样式配置
     */
    private interface VipViewDefaultConfig {
        int WIDTH = 392;
        int HEIGHT = 368;
        int MARGIN_START = 110;
        int MARGIN_BOTTOM = 82;
        /**
         * Subtracted from the bottom margin on child pages.
         */
        int SECOND_GAP = 50;
    }

    /**
     * VIP样式配置
     */
    private interface VipViewMemberConfig {
        int WIDTH = 392;
        int HEIGHT = 368;
        int MARGIN_START = 110;
        int MARGIN_BOTTOM = 80;
        /**
         * On child pages this is subtracted from both the height and the bottom margin.
         */
        int SECOND_GAP = 40;
    }

}
