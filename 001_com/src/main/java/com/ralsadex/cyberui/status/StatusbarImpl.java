/*
 * Implements the status-bar API by forwarding each call to the panel fragment, a status bar layout
 * or a status singleton. Most methods first check the runtime type of the passed view or fragment,
 * so a mismatched argument is quietly ignored. Lifecycle events (resume, pause, stop, screen off,
 * str completion) go to the rotating-message bar and the parent status view, each guarded by a
 * null check on its static instance. Two entry points reset user-center and member request flags
 * and then ask for user detail info again. The only instance state is a lazily created user-center
 * interactive object.
 */
package com.ralsadex.cyberui.status;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.displayblockview.DispalyBlockConst;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.status.controlpanel.PanelFragment;
import com.ralsadex.cyberui.status.statusbar.StatusBarLayout;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.impl.camera.CameraStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.usercenter.UserCenterInteractiveImpl;
import com.ralsadex.cyberui.status.statusbar.impl.weather.WeatherStatusbar;
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil;
import com.ralsadex.cyberui.status.statusbar.util.RotateMessageUtils;
import com.ralsadex.cyberui.status.statusbar.util.TimeUtils;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterUtil;
import com.ralsadex.cyberui.status.statusbar.util.WeatherUtil;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.cyberui.statusbar.UserCenterInteractive;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StatusbarImpl implements IStatusbarApi{

    /**
     * Created on the first call to getUserCenterInteractive and reused after that.
     */
    private UserCenterInteractive mUserCenterInteractive;

    @Override
    public void attach(Application app, Map<String, String> extras) {

    }

    @Override
    public void detach() {

    }

    @Override
    public Fragment getPanelFragment(IHomeMainActivity activity) {
        // Builds a new fragment on every call; nothing is cached here.
        return PanelFragment.newInstance(activity);
    }

    @Override
    public void setHidden(Fragment fragment, boolean hidden) {
        // Any fragment that is not a PanelFragment makes this a no-op.
        if (fragment instanceof PanelFragment) {
            ((PanelFragment) fragment).setHidden(hidden);
        }
    }

    @Override
    public boolean dispatchKeyEvent(Fragment fragment,KeyEvent keyEvent) {
        if (fragment instanceof PanelFragment) {
            // Returns false for any other fragment type, so the caller still sees the key as
            // unhandled.
            return  ((PanelFragment) fragment).dispatchKeyEvent(keyEvent);
        }
        return false;

    }

    @Override
    public void onNetworkStateChanged(Fragment fragment, boolean isConnectedNet) {
        if (fragment instanceof PanelFragment) {
            ((PanelFragment) fragment).onNetworkStateChanged(isConnectedNet);
        }
    }

    @Override
    public void setTime(FrameLayout view, Serializable configBean) {
        // Both arguments must be the concrete types; if either is not, the time is left unchanged
        // and no error is raised.
        if(view instanceof StatusBarLayout && configBean instanceof ConfigBean) {
            ((StatusBarLayout) view).setTime((ConfigBean) configBean);
        }
    }

    @Override
    public void pauseAnimator(FrameLayout statusBarLayout) {
        if (statusBarLayout instanceof StatusBarLayout) {
            ((StatusBarLayout) statusBarLayout).pauseAnimator();
        }
    }

    @Override
    public void loadRotateMessage(FrameLayout statusBarLayout, View view,ISimpleHomeMainActivity activity) {
        if(statusBarLayout instanceof StatusBarLayout) {
            // Listeners and the stub are set first and the data fetch comes last, so whatever the
            // fetch triggers can reach this layout's listeners. A null view would throw when the
            // stub is looked up.
            RotateMessageUtils.getInstance(ContextUtil.getContext()).setRotateMessageInflaterListener(((StatusBarLayout)statusBarLayout).getMessageInflaterListener());
            RotateMessageUtils.getInstance(ContextUtil.getContext()).setRotateMessageVisibleChangeListener(((StatusBarLayout)statusBarLayout).getMessageVisibleChangeListener());
            RotateMessageUtils.getInstance(ContextUtil.getContext()).setViewStub( (ViewStub)view.findViewById(R.id.stub_rotate_message), activity);
            RotateMessageUtils.getInstance(ContextUtil.getContext()).getWicketData();
        }
    }

    @Override
    public void onStatusBarPause(RelativeLayout statusBarLayout) {
        if (statusBarLayout instanceof StatusbarParentView) {
            ((StatusbarParentView) statusBarLayout).onStatusBarPause();
        }
    }
    @Override
    public  void statusbarParentViewResume(){
        // A resume that arrives before the parent view exists is dropped.
        if(StatusbarParentView.getInstance() != null){
            StatusbarParentView.getInstance().onResume();
        }
    }

    @Override
    public  void statusbarParentViewPause(){
        if (StatusbarParentView.instance != null) {
            StatusbarParentView.getInstance().onPause();
        }
    }

    @Override
    public void rotateMessageStatusBarResume(View rootView, int partnerType) {
        // The event is forwarded only when the bar exists and isActive accepts this root view and
        // partner type; the pause and stop methods below follow the same rule.
        if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().isActive(rootView, partnerType)) {
            RotateMessageStatusBar.getInstance().onMainActivityResume();
        };
    }

    @Override
    public void rotateMessageStatusBarPause(View rootView, int partnerType) {
        if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().isActive(rootView, partnerType)) {
            RotateMessageStatusBar.getInstance().onMainActivityPaused();
        };
    }

    @Override
    public void rotateMessageStatusBarStop(View rootView, int partnerType) {
        if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().isActive(rootView, partnerType)) {
            RotateMessageStatusBar.getInstance().onMainActivityStop();
        };
    }

    @Override
    public void rotateMessageStatusBarOnTopViewVisiable(boolean visiable) {
        // Gated on hasInflated instead of isActive, so no root view or partner type is needed
        // here.
        if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().hasInflated()) {
            if (visiable) {
                RotateMessageStatusBar.getInstance().onTopViewVisiable();
            } else {
                RotateMessageStatusBar.getInstance().onTopViewOInVisiable();
            }
        };
    }

    /**
     * 处理语音显示/隐藏指令
     */
    @Override
    public void rotateMessageHandleVoice(View rootView, int partnerType, String packageName) {
        // The packageName argument carries the command word: "show" calls onQuery, "hide" calls
        // onExecute, and any other value, including null, does nothing.
        if ("show".equals(packageName)) {
            if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().isActive(rootView, partnerType)) {
                RotateMessageStatusBar.getInstance().onQuery();
            };
        } else if ("hide".equals(packageName)) {
            if (RotateMessageStatusBar.getInstance() != null && RotateMessageStatusBar.getInstance().isActive(rootView, partnerType)) {
                RotateMessageStatusBar.getInstance().onExecute();
            };
        }
    }

    @Override
    public void restartAnimator(FrameLayout statusBarLayout, boolean isTimeAnimatorPaused) {
        if (statusBarLayout instanceof StatusBarLayout) {
            ((StatusBarLayout) statusBarLayout).restartAnimator(isTimeAnimatorPaused);
        }
    }

    @Override
    public void currentFocusStartApp(View view) {
        if (view instanceof StatusbarParentView) {
            ((StatusbarParentView) view).CurrentFocusStartApp();
        }
    }
    @Override
    public void userCenterResume(){
        // Clears the loaded flag, the retry counter and both server-request flags before fetching,
        // so the fetch starts from the same reset state that strCompleteAction sets up.
        UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).isLoaded = false;
        //重启重置
        UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).deadtrycount = 0;
        MemberRequestUtil.getIntance(ContextUtil.getContext()).isServerReq = false;
        DispalyBlockConst.isServerReq = false;

        UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).getUserDetailInfo();
    }

    @Override
    public void getUserDetailInfo() {
        UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).getUserDetailInfo();
    }

    @Override
    public void correctTime() {
        // Goes through the TimeUtils instance, while getStandardUTCTime below uses a static
        // method.
        TimeUtils.getInstance().correctTime();
    }

    @Override
    public void onScreenOff() {
        if (RotateMessageStatusBar.getInstance() != null) {
            RotateMessageStatusBar.getInstance().onScreenOff();
        }
    }

    @Override
    public void strCompleteAction(Handler handler, Runnable runnable) {

        try {
            // This block runs only once the parent status view exists; any exception is printed
            // and the rest of the method still runs.
            if (StatusbarParentView.getInstance() != null) {// start  进来判断状态栏是否初始化完毕
                // The time bar is hidden and the time and weather states are removed before server
                // time sync starts again.
                TimeStatusbar.getInstance(ContextUtil.getContext()).setVisibility(View.GONE);
                StatusbarParentView.getInstance().removeState(TimeStatusbar.getInstance(ContextUtil.getContext()));
                StatusbarParentView.getInstance().removeState(WeatherStatusbar.getInstance(ContextUtil.getContext()));
                StatusConst.isTimeHasSync = 4;
                TimeStatusbar.getInstance(ContextUtil.getContext()).startSyncTimeFromServer();
                WeatherUtil.getInstance(ContextUtil.getContext()).onStr();
                if (CameraStatusbar.isInit()) {
                    CameraStatusbar.getInstance(ContextUtil.getContext()).updateCameraStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing first leaves exactly one pending copy of the runnable, posted 2 * 60 * 1000 =
        // 120000 ms ahead, whether or not the block above threw; a null handler would throw here.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2 * 60 * 1000);// 2分钟

        // The rotating-message bar is told only if it exists, but the message utility below is
        // always notified.
        if (RotateMessageStatusBar.getInstance() != null) {
            RotateMessageStatusBar.getInstance().onStrResumeComplete();
        }

        RotateMessageUtils.getInstance(ContextUtil.getContext()).onSTRResumed();

        try {
            Log.i("cyber.Model", "onStrResumeCompleted");
            try {
                // Repeats the resets and the user detail fetch of userCenterResume; a failure here
                // is printed and does not reach the caller.
                UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).isLoaded = false;
                MemberRequestUtil.getIntance(ContextUtil.getContext()).isServerReq = false;
                DispalyBlockConst.isServerReq = false;
                //重启重置 ,
                UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).deadtrycount = 0;
                UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).getUserDetailInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void getDescribable(Fragment fragment, List<Describable> describables) {
        // Fills the caller's list in place; for any other fragment type the list is left as it
        // was.
        if (fragment instanceof PanelFragment) {
            ((PanelFragment) fragment).getDescribable(describables);
        }
    }

    @Override
    public String getUserIconUrl() {
        // Delegates to the user center singleton built on the shared application context.
        return UserCenterUtil.getInstance(ContextUtil.getContext()).getIconUrl();
    }

    @Override
    public int getMainTopLayoutId() {
        // The layout id comes from this module's resources.
        return R.layout.activity_main_top;
    }

    @Override
    public UserCenterInteractive getUserCenterInteractive(Context mContext) {
        // The passed context is used only on the first call; later calls return the same object
        // whatever context they pass.
        if (mUserCenterInteractive == null) {
            mUserCenterInteractive = new UserCenterInteractiveImpl(UserCenterInteractiveUtil.getIntance(mContext));
        }
        return mUserCenterInteractive;
    }

    @Override
    public long getStandardUTCTime() {
        return TimeUtils.getStandardUTCTime();
    }
}
