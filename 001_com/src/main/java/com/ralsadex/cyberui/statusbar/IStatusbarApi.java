/*
 * Declares the status bar component's contract for the home screen's fragments and views: time
 * display and sync, user-center access, rotating-message lifecycle, animator pause and restart,
 * key dispatch, and screen-off and network events. The Component annotation names the initiator
 * and the implementation class behind the interface.
 */
package com.ralsadex.cyberui.statusbar;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.middleware.widget.Describable;

import java.io.Serializable;
import java.util.List;

/**
 * impl is a fully qualified class name held in a string, so renaming or moving that class must be
 * mirrored here by hand.
 */
@Component(initiatorName = "com.ralsadex.cyberui:statusbar",impl = "com.ralsadex.cyberui.status.StatusbarImpl")
public interface IStatusbarApi extends IComponent {

    void pauseAnimator(FrameLayout cl_root);

    void restartAnimator(FrameLayout cl_root , boolean isGoneVisiab);

    void getUserDetailInfo();

    void setHidden(Fragment fragment, boolean hidden);

    UserCenterInteractive getUserCenterInteractive(Context context);

    void  correctTime();

    /**
     * localReceiver is typed only as Serializable, so any serializable object passes the
     * compile-time check.
     */
    void setTime(FrameLayout titleBar , Serializable localReceiver);

    // 更新语音状态
    void rotateMessageHandleVoice(View container, int voicestatus, String textStr);

    int getMainTopLayoutId();

    /**
     * Pause, resume and stop share the same view-plus-template-id signature, so one caller can
     * drive a rotating message area through its lifecycle.
     */
    void rotateMessageStatusBarPause(View contentView, int templateid);

    void rotateMessageStatusBarOnTopViewVisiable(boolean isVisiable);

    void rotateMessageStatusBarResume(View contentView, int templateid);

    void rotateMessageStatusBarStop(View contentView, int templateid);

    void loadRotateMessage(FrameLayout flRotateMessages, View contentView, ISimpleHomeMainActivity iMainActivity);

    boolean dispatchKeyEvent(Fragment object, KeyEvent event);

    void strCompleteAction(Handler strCompleteHandler, final Runnable strCompleteRunn);

    void getDescribable(Fragment object,List<Describable> describableArrayList );

    public long getStandardUTCTime();

    //获取当前照片url
    public String getUserIconUrl();

    Fragment getPanelFragment(IHomeMainActivity mainActivity);

    public void statusbarParentViewResume();

    public void statusbarParentViewPause();

    public void userCenterResume();

    void currentFocusStartApp(View preOpenAppView);


    void onStatusBarPause(RelativeLayout mainTopLayout);

    void onScreenOff();

    void onNetworkStateChanged(Fragment object,boolean connected);

    }
