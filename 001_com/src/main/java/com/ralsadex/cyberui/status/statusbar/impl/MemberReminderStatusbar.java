/*
 * Shows a row of member reminder entries in a status bar and moves a highlight across them with
 * remote-control keys. At construction it registers a mode-change observer, sets its visibility
 * from the current tab mode and asks the user-center helper for user details. The request helper
 * later calls vipInfoRequestComplete, which posts the panel data to a main-looper handler that
 * rebuilds the children: a logged-out user gets a login entry at index 0 and the member entry at
 * index 1, while a logged-in user gets only the member entry. lastFocusView is the shared
 * highlight state that key handling, focus changes and rebuilds all read or reset.
 */
package com.ralsadex.cyberui.status.statusbar.impl;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.MemberView_F;
import com.ralsadex.cyberui.status.statusbar.impl.login.LoginViewStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBar;
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean;
import com.ralsadex.cyberui.status.statusbar.util.showUpPanelToast;

public class MemberReminderStatusbar extends LinearLayout implements MemberRequestUtil.VipInfoRequestCompleteListener{
    private Context mContext;
    private String TAG = "MemberReminderStatusbar";
    private LoginViewStatusbar loginView = null;
    private MemberViewStatusbar memberView = null;
    /**
     * The only message code the handler acts on; any other code goes to the default Handler
     * behaviour.
     */
    private final int UPDATA_VIEW = 10;
    private VipPanelRespBean.VipPanelData mVipInfoEntity;
    /**
     * The child currently highlighted through setFocusChanged. It is null before the first focus
     * entry, when the bar is empty, or after a rebuild that found no alert text.
     */
    private MemberView_F lastFocusView;
    private String mModelName;
    private static final String GET_MODEL_NAME = "cyberui_tabMode";
    private ISimpleHomeMainActivity mSimpleHomeMainActivity;
    /**
     * Keeps the mode-change observer to one registration per instance, even if init is called
     * again.
     */
    private boolean isRegisterModelChangeListener = false;

    public MemberReminderStatusbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The listener is registered first so later mode changes can recompute visibility. On a new,
     * visible bar shouldShowThis has no children yet, so it already calls registerAndGetUserInfo
     * before the direct call below.
     */
    public void init(){
        registerModelChangeListener();
        shouldShowThis();
        registerAndGetUserInfo();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.i(TAG, "dispatchKeyEvent keyCode == =keyCode===" + keyCode+"==action===" + action);

        // Key-up of the directional keys handled on key-down is consumed
        if (((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)  || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_UP)) && (action == KeyEvent.ACTION_UP)) {
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_DOWN){
            Log.d(TAG, "dispatchKeyEvent keyCode == "+ keyCode);
            // indexOfChild gives -1 when nothing is highlighted, so RIGHT then selects child 0.
            // For example, with two entries and the highlight on index 1, index + 1 equals the
            // child count and the key leaves the bar.
            int index = indexOfChild(lastFocusView);
            Log.d(TAG, "index-===="+ index);
            Log.d(TAG, "this.getChildAt(index +1) instanceof LinearLayout ==="+((this.getChildAt(index +1) instanceof MemberView_F)));
            if(index < getChildCount() -1 && (this.getChildAt(index +1) instanceof MemberView_F)){
                if(lastFocusView != null){
                    lastFocusView.setFocusChanged(false);
                }
                lastFocusView = (MemberView_F) this.getChildAt(index +1);
                lastFocusView.setFocusChanged(true);
                playSound(FOCUS_RIGHT);
                return true;
            } else if(mSimpleHomeMainActivity != null){
                View statusbarView = mSimpleHomeMainActivity.getStatusbarParentView();
                if (statusbarView instanceof StatusbarParentView) {
                    Logger.i(TAG, "statusbarView.canStatusPVFocus()....");
                    statusbarView.requestFocus();
                    playSound(FOCUS_RIGHT);
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && action == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "dispatchKeyEvent keyCode == "+ keyCode);
            int index = indexOfChild(lastFocusView);
            Log.d(TAG, "index-===="+ index);
            Log.d(TAG, "this.getChildAt(index +1) instanceof MemberView_F ==="+((this.getChildAt(index +1) instanceof MemberView_F)));
            // LEFT moves the highlight back one entry. At index 0 or -1 it tries the rotating
            // message bar, and otherwise plays the shake animation on the current entry. In all
            // three cases the sound plays and the key is consumed.
            if(index > 0 && (this.getChildAt(index -1) instanceof MemberView_F)){
                if(lastFocusView != null){
                    lastFocusView.setFocusChanged(false);
                }
                lastFocusView = (MemberView_F) this.getChildAt(index -1);
                lastFocusView.setFocusChanged(true);
                playSound(FOCUS_LEFT);
                return true;
            }else if(RotateMessageStatusBar.getInstance() != null &&
                    RotateMessageStatusBar.getInstance().getVisibility() == View.VISIBLE &&
                    RotateMessageStatusBar.getInstance().hasFocusable()){
                Log.d(TAG, "RotateMessageStatusBar.getInstance(mContext).hasFocusable()..");
                RotateMessageStatusBar.getInstance().requestFocus();
            }else{
                if(lastFocusView != null){
                    startleftAnimation(lastFocusView);
                }
            }
            playSound(FOCUS_LEFT);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && action == KeyEvent.ACTION_DOWN) {
            // UP never moves focus here; the repeat count lets the toast helper react to a held
            // key.
            showUpPanelToast.showToastKeyEvent(event.getRepeatCount(), mSimpleHomeMainActivity);
            playSound(FOCUS_UP);
            return true;
        } else if ((KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) && (action == KeyEvent.ACTION_DOWN)) {
            if (lastFocusView != null) {
                // The highlighted entry is clicked directly, because the children are only
                // highlighted and are not focused themselves. The 0 passed to playSound selects
                // the click sound.
                lastFocusView.onClick(lastFocusView);
                Log.d(TAG, "lastFocusView==" + lastFocusView);
                playSound(0);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "MemberReminderStatusbar == onFocusChanged === gainFocus=="+gainFocus + "==direction==" + direction);
        if (gainFocus && getChildCount() == 0) {
            lastFocusView = null;
        } else if (gainFocus && direction == FOCUS_UP) {
            // Entering by FOCUS_UP or FOCUS_LEFT highlights the first child and FOCUS_RIGHT the
            // last; an empty bar highlights nothing, and every child must be a MemberView_F
            // for these casts.
            lastFocusView = (MemberView_F)getChildAt(0);
            lastFocusView.setFocusChanged(true);
            // Only entry by FOCUS_UP triggers the introduction handling.
            showUpPanelToast.dealIntroduction(mContext);
        } else if (gainFocus && ((direction == FOCUS_LEFT) || (direction == FOCUS_RIGHT))) {
            if(direction == FOCUS_LEFT){
                lastFocusView = (MemberView_F)getChildAt(0);
                lastFocusView.setFocusChanged(true);
            }else if(direction == FOCUS_RIGHT){
                lastFocusView = (MemberView_F)getChildAt(getChildCount() - 1);
                lastFocusView.setFocusChanged(true);
            }
        }else if(!gainFocus && lastFocusView != null){
            lastFocusView.setFocusChanged(false);
        }
    }

    /**
     * Runs on the main looper, so the view rebuild happens on the UI thread whatever thread
     * delivers vipInfoRequestComplete.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_VIEW:
                    if (msg.obj instanceof VipPanelRespBean.VipPanelData) {
                        mVipInfoEntity = (VipPanelRespBean.VipPanelData) msg.obj;
                    } else {
                        mVipInfoEntity = null;
                    }

                    // A missing or empty alert message clears and hides the bar, and the
                    // visibility check below is then skipped.
                    if (mVipInfoEntity == null || TextUtils.isEmpty(mVipInfoEntity.getAlert_msg())) {
                        Log.d(TAG, "UPDATA_VIEW: vip info is null or empty");
                        MemberReminderStatusbar.this.removeAllViews();
                        lastFocusView = null;
                        setVisibility(View.GONE);
                        return ;
                    }

                    // If userinfo is null, neither branch below runs and the existing children
                    // stay; visibility then follows whatever children are left.
                    MemberUserInfo userinfo = UserCenterInteractiveUtil.getIntance(mContext).userinfo;
                    if (userinfo != null && !userinfo.getIsLogIn()) {
                        MemberReminderStatusbar.this.removeAllViews();
                        if (loginView == null) {
                            loginView = new LoginViewStatusbar(mContext);
                        }
                        // The login entry always takes index 0, so left-to-right highlight order
                        // is login, then member.
                        MemberReminderStatusbar.this.addView(loginView,0);
                        if(mVipInfoEntity != null) {
                            if(memberView == null) {
                                memberView = new MemberViewStatusbar(mContext);
                            }
                            memberView.setVipInfo(mVipInfoEntity);
                            if (mVipInfoEntity != null && mVipInfoEntity.getAlert_msg() != null) {
                                Log.v(TAG, "userBean.getData().getMsg_des()====" + mVipInfoEntity.getAlert_msg());
                                memberView.setTxt(mVipInfoEntity.getAlert_msg());
                                // The insert index is also reported as the position value: 1 for a
                                // logged-out user and 0 for a logged-in one.
                                addMemberUserInfoView(1);
                                // A report event is sent only when the member entry is added. It
                                // carries the alert text, position, activity id and name, and the
                                // current CP name.
                                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3632EE7520",
                                        6, "会员提醒入口", mVipInfoEntity.getAlert_msg(), String.valueOf(1), mVipInfoEntity.getActivity_id(),
                                        mVipInfoEntity.getActivity_name(), VodCpManager.getInstance().getCurrentCpName());
                            }
                        }
                    } else if (userinfo != null && userinfo.getIsLogIn()) {
                        MemberReminderStatusbar.this.removeAllViews();
                        if(memberView == null) {
                            memberView = new MemberViewStatusbar(mContext);
                        }
                        if (loginView != null) {
                            // The cached login view is kept but not re-added, so its highlight is
                            // cleared for the next time it is shown.
                            loginView.setFocusChanged(false);
                        }
                        if(mVipInfoEntity != null){
                            memberView.setVipInfo(mVipInfoEntity);
                            if (mVipInfoEntity != null && mVipInfoEntity.getAlert_msg() != null) {
                                Log.v(TAG, "userBean.getData().getMsg_des()====" + mVipInfoEntity.getAlert_msg());
                                memberView.setTxt(mVipInfoEntity.getAlert_msg());
                                addMemberUserInfoView(0);
                                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3632EE7520",
                                        6, "会员提醒入口", mVipInfoEntity.getAlert_msg(), String.valueOf(0), mVipInfoEntity.getActivity_id(),
                                        mVipInfoEntity.getActivity_name(), VodCpManager.getInstance().getCurrentCpName());
                            }
                        }

                    }
                    // Shows the bar only when a rebuild actually added an entry.
                    if(getChildCount() > 0){
                        setVisibility(View.VISIBLE);
                    }else{
                        setVisibility(View.GONE);
                    }
                    Logger.d(TAG, "getChildCount()=="+getChildCount());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Reuses the member view's LinearLayout params if it has them; otherwise it uses wrap-content
     * width and match-parent height. Either way it sets a 2-pixel left margin before inserting at
     * index.
     */
    private void addMemberUserInfoView(int index) {
        Log.i(TAG, "add member view in " + index);
        if(memberView == null) {
            memberView = new MemberViewStatusbar(getContext());
        }
        LayoutParams memberViewLP;
        if(memberView.getLayoutParams() != null && memberView.getLayoutParams() instanceof LayoutParams) {
            memberViewLP = (LayoutParams) memberView.getLayoutParams();
        } else {
            memberViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        memberViewLP.leftMargin = 2;
        addView(memberView, index, memberViewLP);
    }

    /**
     * Recomputes visibility from the tab mode. When the bar becomes visible with no entries, it
     * requests user info again so a later callback can fill it.
     */
    private void shouldShowThis() {
        boolean isShow = checkCanShowThis();
        setVisibility(isShow ?  View.VISIBLE : View.GONE);
        if(isShow && getChildCount() == 0){
            registerAndGetUserInfo();
        }
    }

    private boolean checkCanShowThis() {
        // The mode is read fresh on every call and cached in mModelName only for logging.
        mModelName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        Log.i(TAG, "current model is " + mModelName);
        // Showing is allowed when the tab mode is empty or equals the literal above; any other
        // mode hides the bar.
        return TextUtils.isEmpty(mModelName) || TextUtils.equals(mModelName, "游戏");
    }

    private void registerModelChangeListener() {
        if(isRegisterModelChangeListener){
            return ;
        }
        // newValue is ignored because checkCanShowThis reads the mode again. Panel data is
        // requested again only while none has arrived, so a bar that already has data just has its
        // visibility updated.
        CA.of(ModeChangeApi.class).registerModeChangeObserver(newValue -> {
            if(mVipInfoEntity == null){
                registerAndGetUserInfo();
            }
            shouldShowThis();
        });
        isRegisterModelChangeListener = true;
    }

    /**
     * Chains the listeners, with this view listening to the request helper and the request helper
     * listening to the user center, before asking for user details. Exceptions from the request
     * are logged so construction and mode changes continue.
     */
    private void registerAndGetUserInfo(){
        MemberRequestUtil.getIntance(mContext).addVipInfoRequestCompleteListener(this);
        UserCenterInteractiveUtil.getIntance(mContext).
                addUserInfoListener(MemberRequestUtil.getIntance(mContext));
        try {
            Log.i(TAG, "registerAndGetUserInfo:will get user info");
            UserCenterInteractiveUtil.getIntance(mContext).getUserDetailInfo();
        }catch (Exception e){
            Logger.e(TAG, "registerAndGetUserInfo: error:" +Logger.getStackTraceString(e));
        }
    }

    /**
     * 0 means the click sound; any other value is treated as a View focus direction and mapped to
     * the matching navigation sound. Failures only print a stack trace.
     */
    private void playSound(int keycode) {
        try {
            if (keycode == 0) {
                playSoundEffect(SoundEffectConstants.CLICK);
            } else {
                int soundEffect = SoundEffectConstants.getContantForFocusDirection(keycode);
                playSoundEffect(soundEffect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared animation that shifts the entry 8 pixels left and back; it is reconfigured on
     * each start.
     */
    private TranslateAnimation leftanimation = new TranslateAnimation(0, -8, 0, 0);

    /**
     * The overshoot interpolator gives the shake a bounce. With repeat count 2 and REVERSE, it
     * runs three 150 ms passes, about 450 ms in all, alternating direction to signal that the left
     * edge was reached.
     */
    public void startleftAnimation(MemberView_F view) {
        leftanimation.setInterpolator(new OvershootInterpolator());
        leftanimation.setDuration(150);
        leftanimation.setRepeatCount(2);
        leftanimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(leftanimation);
    }

    @Override
    public void vipInfoRequestComplete(VipPanelRespBean.VipPanelData vipInfoEntity) {
        if(checkCanShowThis()){
            Message data = mHandler.obtainMessage();
            data.obj = vipInfoEntity;
            data.what = UPDATA_VIEW;
            mHandler.sendMessage(data);
        }
    }

    /**
     * Until this is set, the right-edge handoff to the status bar parent is skipped, and the
     * up-key toast receives null.
     */
    public void setSimpleHomeMainActivity(ISimpleHomeMainActivity iSimpleHomeMainActivity) {
        mSimpleHomeMainActivity = iSimpleHomeMainActivity;
    }
}
