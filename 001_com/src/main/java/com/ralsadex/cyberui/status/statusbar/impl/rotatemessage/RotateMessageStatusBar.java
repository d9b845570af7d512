/*
 * Cycles through a list of short status-bar messages (text or picture, each with an optional icon)
 * and shows one at a time. The data arrives through onComplete from the shared RotateMessageUtils,
 * and handling then runs on a main-looper Handler. Three message codes drive that Handler: show
 * the first message, advance to the next, and pause after the host activity pauses. A Runnable on
 * the worker thread rechecks every two minutes for a message whose hour rule now matches.
 * mCurWicketBean, mWicketResource, mCurTabName, isMainActivityStoped and the current mode name are
 * shared by these paths and decide what is picked and whether the view stays visible.
 */
package com.ralsadex.cyberui.status.statusbar.impl.rotatemessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.action.AppBlockResourceAction;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.util.RotateMessageUtils;
import com.ralsadex.cyberui.status.statusbar.util.WicketBean;
import com.ralsadex.cyberui.status.statusbar.util.WicketResource;
import com.ralsadex.cyberui.status.statusbar.util.showUpPanelToast;
import com.ralsadex.cyberui.status.statusbar.widget.view.ForeverRunTextView;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

/**
 * Acts as the callback of the shared RotateMessageUtils, which hands it the message list, the
 * worker thread and the two listeners during init.
 */
public class RotateMessageStatusBar extends RelativeLayout implements RotateMessageUtils.CallBack {

    private static final String TAG = "RotateMessageStatusBar";

    private RotateMessageStatusBarInflaterListener mInflaterListener;
    private RotateMessageStatusVisibleChangeListener mVisibleChangeListener;

    private ISimpleHomeMainActivity mSimpleHomeMainActivity;

    public ImageView iconImage;

    private Context mContext;
    /**
     * The three "what" codes handled by mHandler: first display, advance to the next slide, and
     * deferred pause work.
     */
    private final int MSG_SHOW_MESSAGE = 1;
    private final int MSG_SHOW_NEXT_MESSAGE = 3;
    private final int MSG_ACTIVITY_ONPAUSED = 4;

    /**
     * Set by onMainActivityStop and cleared by onMainActivityResume; while true, showMessage,
     * showNextSlider, pollingRunnable and the later part of backtoForeground all return early.
     */
    public boolean isMainActivityStoped = false;

    private IHomeMainActivity mHomeMainActivity;

    private ForeverRunTextView mMessageTextView;
    private ImageView mMessageImageView;
    private AppUtilsManager mAppUtilsManager;

    /**
     * Holds the most recently constructed view, because the constructor overwrites it; it stays
     * null until the first construction.
     */
    public static RotateMessageStatusBar instance;

    public static RotateMessageStatusBar getInstance() {
        return instance;
    }

    /**
     * The last list accepted by onComplete. reset clears it, and most paths do nothing while it is
     * null.
     */
    private WicketResource mWicketResource = null;
    /**
     * The message on screen, held as a copy from getDeapCopyWicketBeans; getNextBean finds its
     * list position again by wicket_res_id.
     */
    private WicketBean mCurWicketBean = null;
    /**
     * An empty tab name turns off the tab filter in getNextBean.
     */
    private String mCurTabName = "";

    /**
     * Binds the child views, reads the current mode and registers one mode-change observer, then
     * notifies the inflater listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "onFinishInflate");
        iconImage = (ImageView) findViewById(R.id.icon_image);
        mMessageTextView = findViewById(R.id.message_text);
        mMessageImageView = findViewById(R.id.message_pic);
        mMessageTextView.setAlpha(Const.STATUS_ALPHA);
        mMessageTextView.setMaxWidth(MAX_WIDTH);
        TCLTextView.setTextViewTypeface(mMessageTextView, "Roboto-Medium");
        mMessageImageView.setMaxWidth((int)ResourceManager.getInstance().getDimen(R.dimen.message_pic_max_width));
        mMessageImageView.setAlpha(Const.STATUS_ALPHA);
        // The mode name is read here so that canShowThisWithModel is correct before the first
        // change arrives.
        mCurrentModelName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        // The flag allows only one observer registration per instance, even if inflation finishes
        // more than once. On each mode change the observer stores the new name and shows or hides
        // the bar.
        if (!isRegisterModelChangeListener) {
            CA.of(ModeChangeApi.class).registerModeChangeObserver(mCurrentModelName -> {
                this.mCurrentModelName = mCurrentModelName;
                if (canShowThisWithModel()) {
                    showSelf();
                } else {
                    hideSelf();
                }
            });
        }
        isRegisterModelChangeListener = true;
        Log.i(TAG, "visible...." + getVisibility());
        // Notifies mInflaterListener, which came from RotateMessageUtils in init.
        mInflaterListener.inflater();
    }


    /**
     * init runs before the static instance is published, so utils and listeners are in place
     * before anyone reaches this view through getInstance.
     */
    public RotateMessageStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        instance = this;
    }

    /**
     * Registers this view as the utils callback, so onComplete can fire from then on. It also
     * copies the current tab, the worker thread and both listeners from the shared utils.
     */
    private void init() {
        mRotateMessageUtils = RotateMessageUtils.getInstance(mContext);
        mRotateMessageUtils.setCallback(this);
        mCurTabName = mRotateMessageUtils.getCurTabname();
        mWorkThread = mRotateMessageUtils.getMyWorkerThread();
        mInflaterListener = mRotateMessageUtils.getInflaterListener();
        mVisibleChangeListener = mRotateMessageUtils.getVisibleChangeListener();
        // The version code read here is used only by getAiIconBackground to pick an icon.
        aiVersionCode = getVersionCode(mContext, "com.ralsadex.walleve");
        Log.i(TAG, "com.ralsadex.walleve VersionCode is: " + aiVersionCode);
    }

    /**
     * iconImage is assigned only in onFinishInflate, so a non-null value means the layout has been
     * bound.
     */
    public boolean hasInflated() {
        return iconImage != null;
    }

    /**
     * Counts the bar as active only when the given view is not sitting at the translation equal to
     * topTabBottom; a null view or an uninflated bar gives false.
     */
    public boolean isActive(View view, int topTabBottom) {
        return hasInflated()
                && view != null
                && view.getTranslationY() != topTabBottom;
    }


    /**
     * Returns 0 when the package cannot be read, for example when it is not installed, because
     * every exception is caught.
     */
    public int getVersionCode(Context context, String pkgName) {
        int aiVersionCode = 0;
        try {
            aiVersionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aiVersionCode;
    }

    public WicketBean getCurWicketBean() {
        return mCurWicketBean;
    }

    /**
     * Runs backtoForeground through the main-looper handler, so the view work happens on the UI
     * thread.
     */
    public void onStrResumeComplete() {
        Log.i(TAG, "onStrResumeComplete");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                backtoForeground();

            }
        });
    }

    /**
     * Only cancels pending "next message" events; visibility and the current message stay as they
     * are.
     */
    public void onScreenOff() {
        Log.i(TAG, "onScreenOff");
        stopFlipping();
    }

    public void onTopViewVisiable() {
        onMainActivityResume();
    }

    /**
     * Runs the pause path (a delayed stop of flipping) and then the stop path (sets the stopped
     * flag and stops the AI animation).
     */
    public void onTopViewOInVisiable() {
        onMainActivityPaused();
        onMainActivityStop();
    }

    /**
     * Does the same as the top view going invisible, and also hides the bar when the current
     * message has third == 2.
     */
    public void onQuery() {
        Log.i(TAG, "onQuery");
        onTopViewOInVisiable();
        if (mCurWicketBean != null && 2 == mCurWicketBean.getThird()) {
            hideSelf();
        }
    }

    /**
     * The getThird result is not used; in effect this method only runs the resume path.
     */
    public void onExecute() {
        Log.i(TAG, "onExecute");
        if (mCurWicketBean != null) {
            mCurWicketBean.getThird();
        }
        onTopViewVisiable();
    }

    /**
     * Clears the stopped flag first, because backtoForeground returns early while that flag is
     * set.
     */
    public void onMainActivityResume() {
        try {
            Log.i(TAG, "onMainActivityResume");
            isMainActivityStoped = false;
            if (mHandler != null) {
                // Removing the pending pause message means a resume within the 400 ms delay
                // cancels that pause work.
                mHandler.removeMessages(MSG_ACTIVITY_ONPAUSED);
            }
            backtoForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delays the pause work by 400 ms, and only when a message is on screen, so a short pause and
     * resume leaves flipping alone.
     */
    public void onMainActivityPaused() {
        Log.d(TAG, "onMainActivityPaused");
        if (mHandler != null && mCurWicketBean != null && getVisibility() == VISIBLE) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ACTIVITY_ONPAUSED), 400);
        }
    }

    /**
     * Only messages with third == 2 have their icon background started as an AnimationDrawable in
     * backtoForeground, so only those are stopped here.
     */
    public void onMainActivityStop() {
        Log.d(TAG, "onMainActivityStop");
        isMainActivityStoped = true;
        if (iconImage != null && mCurWicketBean != null && mCurWicketBean.getThird() == 2) {
            if (iconImage.getBackground() != null && iconImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconImage.getBackground()).stop();
            }
        }

    }

    /**
     * Checks in order: no data, data past its end time, restart of the AI animation, the stopped
     * flag, and then redisplay or polling.
     */
    public void backtoForeground() {
        Log.i(TAG, "backtoForeground");
        // With no data there is nothing to show; the bar is hidden only if it is visible now.
        if (mWicketResource == null) {
            if (this.getVisibility() == View.VISIBLE) {
                Log.i(TAG, "backtoForeground: mWicketResource == null");
                hideSelf();
            }
            return;
        }

        // When the end-time check fails, the bar is hidden, this view and the utils are reset, and
        // the local message file is deleted on the IO pool.
        if (!mRotateMessageUtils.checkByEndtime(mWicketResource.getEnd_time())) {//过期数据
            Log.i(TAG, "hide messageView and remove local json");
            hideSelf();
            reset(true);
            ThreadUtils.post2IoThreadPool(new NamedRunnable("DeleteFailR") {
                @Override
                protected void execute() {
                    FileUtils.delete(com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.getWicketFile());
                }
            });
            return;
        }
        // Restarts the animation that onMainActivityStop stopped for third == 2 messages.
        if (mCurWicketBean != null && 2 == mCurWicketBean.getThird()) {
            if (iconImage.getBackground() != null && iconImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconImage.getBackground()).start();
            }
        }

        if (isMainActivityStoped) {
            Log.i(TAG, "backtoForeground, need not start detect message");
            return;
        }

        // A current message is shown again only if its hour rule still matches. With no current
        // message, polling starts.
        if (mCurWicketBean != null) {
            if (checkTime(mCurWicketBean)) { //当前消息有效
                showSelf();
            }
        } else {
            if (!isListEmpty(mWicketResource.getWicket_res())) {
                // Removing the pending runnable before posting with zero delay keeps only one
                // polling run queued.
                mWorkThread.removePost(pollingRunnable);
                mWorkThread.postDelayed(pollingRunnable, 0);
            }
        }
    }

    /**
     * Clearing the handler messages, the polling and the two fields is posted to the main handler.
     * When isResetUtil is true, mRotateMessageUtils.reset() runs right away, before that posted
     * clearing.
     */
    public void reset(boolean isResetUtil) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(MSG_SHOW_MESSAGE);
                mHandler.removeMessages(MSG_SHOW_NEXT_MESSAGE);
                mWorkThread.removePost(pollingRunnable);
                mCurWicketBean = null;
                mWicketResource = null;
            }
        });
        if (isResetUtil) {
            mRotateMessageUtils.reset();
        }
    }

    /**
     * Handles MSG_SHOW_MESSAGE. It picks the message that follows the current one and shows it, or
     * hides the bar and polls again after POLLING_FREQUENCY when none is eligible.
     */
    private void showMessage() {
        if (isMainActivityStoped) {
            Log.i(TAG, "showMessage: isMainActivityStoped");
            return;
        }

        // The field is replaced even when the result is null, so a later getNextBean starts from
        // the beginning of the list.
        mCurWicketBean = getNextBean();
        if (mCurWicketBean != null) {
            startSlideView(mCurWicketBean);
        } else {
            hideSelf();
            mWorkThread.postDelayed(pollingRunnable, POLLING_FREQUENCY);
            Log.i(TAG, "showMessage: mCurWicketBean == null");
        }
    }

    /**
     * Searches the list in a circle, starting just after the current message, and returns a copy
     * of the first entry that passes check(), the tab filter and checkTime. Returns null when none
     * passes.
     */
    private WicketBean getNextBean() {
        if (mWicketResource == null) {
            return null;
        }

        if (isListEmpty(mWicketResource.getWicket_res())) {
            return null;
        }
        List<WicketBean> resources = mWicketResource.getWicket_res();
        int size = resources.size();
        // Start index example: with 3 entries and the current id at position 1, the scan starts at
        // 2 and visits positions 2, 0, 1. If the current one is last (2), it wraps to 0. If its id
        // is not found, index stays 0 and the scan starts at 1.
        int index = 0;
        if (mCurWicketBean != null && mCurWicketBean != null) {
            int curId = mCurWicketBean.getWicket_res_id();
            for (int i = 0; i < size; i++) {
                if (curId == resources.get(i).getWicket_res_id()) {
                    index = i;
                    break;
                }
            }
            index++;
            index %= size;
        }
        WicketBean bean = null;
        for (int i = index; i < size + index; i++) {
            int realPos = i % size;
            if (!resources.get(realPos).check()) {
                continue;
            }
            // The tab filter applies only when a current tab is known and the entry lists tab
            // names; an entry without tab names shows on every tab.
            if (!TextUtils.isEmpty(mCurTabName)) {
                if (resources.get(realPos).getTabNames() != null) {
                    if (!resources.get(realPos).isTabContains(mCurTabName)) {
                        continue;
                    }
                }
            }
            if (!checkTime(resources.get(realPos))) {
                continue;
            }
            // Returns a copy, not the list element, so later changes to mCurWicketBean do not
            // touch the stored list.
            bean = getDeapCopyWicketBeans(resources.get(realPos));
            Logger.i(TAG, "nextResource realPos:" + realPos + " title:" + bean.getName() + " text:" + bean.getText() + " count:" + size);
            break;
        }
        return bean;
    }

    /**
     * Builds a new WicketBean and copies each listed field from the source through its setter; the
     * bitmaps are passed through the same setters.
     */
    public WicketBean getDeapCopyWicketBeans(WicketBean mCurWicketBean) {
        WicketBean resource = new WicketBean();
        resource.setAction_type(mCurWicketBean.getAction_type());
        resource.setAction_url(mCurWicketBean.getActionBean());
        resource.setDefault_action_url(mCurWicketBean.getDefaultActionBean());
        resource.setType(mCurWicketBean.getType());
        resource.setText(mCurWicketBean.getText());
        resource.setUrl_icon(mCurWicketBean.getUrl_icon());
        resource.setUrl_pic(mCurWicketBean.getUrl_pic());
        resource.setShowTime(mCurWicketBean.getShowTime());
        resource.setTabName(mCurWicketBean.getTabName());
        resource.setIconBitmap(mCurWicketBean.getIconBitmp());
        resource.setPicBitmap(mCurWicketBean.getPicBitmp());
        resource.setWicket_res_id(mCurWicketBean.getWicket_res_id());
        resource.setName(mCurWicketBean.getName());
        resource.setThird(mCurWicketBean.getThird());
        resource.setTime(mCurWicketBean.getTime());
        return resource;
    }

    /**
     * Handles MSG_SHOW_NEXT_MESSAGE. Nothing changes while the bar has focus, the activity is
     * stopped or no data is loaded.
     */
    private void showNextSlider() {
        if (hasFocus() || isMainActivityStoped || mWicketResource == null) {
            return;
        }
        WicketBean bean = getNextBean();
        boolean hasSame = isSameMessage(mCurWicketBean, bean);
        Logger.i(TAG, "showNextSlider bean:" + bean + " sameMessage:" + hasSame);
        // When there is no other eligible message, or the next one counts as the same, the current
        // one stays only while its hour rule matches. Otherwise the bar hides and polling restarts
        // after POLLING_FREQUENCY.
        if (bean == null || hasSame) {
            boolean mRes = checkTime(mCurWicketBean);
            Logger.i(TAG, "showNextSlider mRes:" + mRes);
            if (!mRes) {
                stopFlipping();
                mCurWicketBean = null;
                hideSelf();
                mWorkThread.postDelayed(pollingRunnable, POLLING_FREQUENCY);
            } else {
                isListEmpty(mWicketResource.getWicket_res());
            }
        } else {
            // When the bean cannot be shown, it still becomes current, so the recursive call
            // searches onward from its position.
            if (!fillContent(bean)) {
                mCurWicketBean = bean;
                showNextSlider();
                return;
            }
            mCurWicketBean = bean;
            if (!isListEmpty(mWicketResource.getWicket_res()) && mWicketResource.getWicket_res().size() > 1) {
                mCurWicketBean.getShowTime();
            }
        }
    }

    /**
     * Both null counts as the same, and exactly one null counts as different. Otherwise only two
     * "pic" messages with equal type, equal third and equal url_pic count as the same. Text
     * messages, other types and any exception give false.
     */
    private boolean isSameMessage(WicketBean mCurWicketBean, WicketBean bean) {
        if (mCurWicketBean == null && bean == null) {
            return true;
        } else if (mCurWicketBean == null && bean != null) {
            return false;
        } else if (mCurWicketBean != null && bean == null) {
            return false;
        }

        try {
            if (bean.getType().equals(mCurWicketBean.getType())) { //same type
                if (bean.getThird() == mCurWicketBean.getThird()) {// same action
                    if (!"text".equalsIgnoreCase(bean.getType())) { // is not text
                        if ("pic".equalsIgnoreCase(bean.getType())) {
                            if (bean.getUrl_pic().equals(mCurWicketBean.getUrl_pic())) {
                                return true;
                            }
                        }
                    } else {// is text
                        return false;
                    }
                } else {// different action
                    return false;
                }
            } else {// different type
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Does nothing without a current message. When the mode forbids the bar, it hides it if
     * visible instead of showing it.
     */
    private void showSelf() {
        if (mCurWicketBean == null) {
            Log.i(TAG, "showSelf: mCurWicketBean == null");
            return;
        } else if (!canShowThisWithModel()) {
            Log.i(TAG, "showSelf:mCurrentModel is:" + mCurrentModelName);
            if (this.getVisibility() == View.VISIBLE) {
                hideSelf();
            }
            return;
        }
        // The visibility change and the listener call are posted to the main-looper handler,
        // whichever thread calls showSelf.
        mHandler.post(() -> {
            setVisibility(View.VISIBLE);
            if (mVisibleChangeListener != null) {
                mVisibleChangeListener.visibleChange(true);
            }
            mMessageTextView.setSelected(true);
        });

    }

    /**
     * Always posted to the main handler. It also cancels pending advances, so a hidden bar stops
     * rotating until something restarts it.
     */
    public void hideSelf() {
        mHandler.post(() -> {
            Log.i(TAG, "hideSelf...");
            mMessageTextView.setSelected(false);
            // INVISIBLE, not GONE, so the bar keeps its layout space while hidden.
            setVisibility(View.INVISIBLE);
            stopFlipping();
            if (mVisibleChangeListener != null) {
                mVisibleChangeListener.visibleChange(false);
            }
        });
    }

    /**
     * The bar may show only when no mode name is known or the mode equals one fixed name.
     */
    private boolean canShowThisWithModel() {
        return TextUtils.isEmpty(mCurrentModelName) || TextUtils.equals("游戏", mCurrentModelName);
    }

    /**
     * Drops any pending advance before scheduling one with no tab name, so only one is queued.
     */
    private void startFlipping(int delayTime) {
        Log.i(TAG, "startFlipping delaytime = " + delayTime);
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_SHOW_NEXT_MESSAGE)) {
                mHandler.removeMessages(MSG_SHOW_NEXT_MESSAGE);
            }
            showNextMessage(delayTime, null);
        }
    }

    private void stopFlipping() {
        if (mHandler.hasMessages(MSG_SHOW_NEXT_MESSAGE)) {
            mHandler.removeMessages(MSG_SHOW_NEXT_MESSAGE);
        }
    }

    /**
     * Shows the bean through fillContent and stops there if the bean is rejected.
     */
    private void startSlideView(WicketBean bean) {
        Log.i(TAG, "startSlideView...");
        if (!fillContent(bean)) {
            return;
        }
        if (mWicketResource != null && !isListEmpty(mWicketResource.getWicket_res())) {
            mCurWicketBean.getShowTime();
        }
    }

    /**
     * Works like the single-argument fillContent, but writes into the given SlideView's children
     * instead of the bar's own text and picture views.
     */
    private boolean fillContent(WicketBean bean, SlideView childView) {
        if (bean == null) {
            return false;
        }
        if (childView == null) {
            return false;
        }
        boolean isValidByTime = checkTime(bean);
        Log.i(TAG, "fillContent: isValidByTime == " + isValidByTime);
        if (!isValidByTime) {
            return false;
        }
        // A third == 2 message without its own icon bitmap gets the version-dependent AI icon. Any
        // other message clears the background and sets its bitmap, which may be null.
        if (bean.getIconBitmp() == null && 2 == bean.getThird()) {
            iconImage.setImageDrawable(getAiIconBackground());
            iconImage.setVisibility(VISIBLE);
        } else {
            iconImage.setBackground(null);
            iconImage.setImageBitmap(bean.getIconBitmp());
        }
        // A "pic" message without a decoded bitmap leaves the text and picture views as they were.
        if ("pic".equals(bean.getType())) {
            if (bean.getPicBitmp() != null) {
                childView.message_text.setSelected(false);
                childView.message_text.setVisibility(View.GONE);
                childView.message_pic.setImageBitmap(bean.getPicBitmp());
                childView.message_pic.setVisibility(View.VISIBLE);
                childView.message_pic.setBackground(getStateDrawable(bean.getType()));
            }
        } else if ("text".equals(bean.getType())) {
            childView.message_pic.setImageBitmap(null);
            childView.message_pic.setBackground(null);
            childView.message_pic.setVisibility(View.GONE);
            String text = bean.getText();
            childView.message_text.setText(text);
            childView.message_text.setVisibility(View.VISIBLE);
            childView.message_text.setSelected(false);
        }
        setFocusable(false);
        childView.message_pic.setBackground(null);
        showSelf();
        reportData(REPORT_11, bean);
        return true;
    }

    /**
     * Rejects null beans and beans whose hour rule does not match. Otherwise it fills the icon and
     * either the picture or the text view, shows the bar and reports event 11.
     */
    private boolean fillContent(WicketBean bean) {
        if (bean == null) {
            return false;
        }
        boolean isValidByTime = checkTime(bean);
        Log.i(TAG, "fillContent: isValidByTime == " + isValidByTime);
        if (!isValidByTime) {
            return false;
        }
        // Same icon rule as the SlideView overload: only third == 2 messages fall back to the AI
        // icon.
        if (bean.getIconBitmp() == null && 2 == bean.getThird()) {
            iconImage.setImageDrawable(getAiIconBackground());
            iconImage.setVisibility(VISIBLE);
        } else {
            iconImage.setBackground(null);
            iconImage.setImageBitmap(bean.getIconBitmp());
        }
        // Picture and text views swap visibility so only one of them is visible for a picture or
        // text message.
        if ("pic".equals(bean.getType())) {
            if (bean.getPicBitmp() != null) {
                mMessageTextView.setSelected(false);
                mMessageTextView.setVisibility(View.GONE);
                mMessageImageView.setImageBitmap(bean.getPicBitmp());
                mMessageImageView.setVisibility(View.VISIBLE);
                mMessageImageView.setBackground(getStateDrawable(bean.getType()));
            }
        } else if ("text".equals(bean.getType())) {
            mMessageImageView.setImageBitmap(null);
            mMessageImageView.setBackground(null);
            mMessageImageView.setVisibility(View.GONE);
            String text = bean.getText();
            mMessageTextView.setText(text);
            mMessageTextView.setVisibility(View.VISIBLE);
            mMessageTextView.setSelected(false);
        }
        // The bar is made non-focusable each time content is filled.
        setFocusable(false);
        mMessageImageView.setBackground(null);

        // Each successful fill triggers showSelf and one "shown" report (REPORT_11) for this bean.
        showSelf();
        reportData(REPORT_11, bean);
        return true;
    }

    /**
     * Example with the thresholds: 308000 gives the new-version icon, 305000 the old-version icon,
     * and 0 (package not found) the default animation drawable.
     */
    private Drawable getAiIconBackground() {
        int defaultIcon = R.drawable.ai_voice_anima052;
        if (aiVersionCode > 307000) {
            defaultIcon = R.drawable.ai_static_icon_new_version;
        } else if (aiVersionCode >= 300000) {
            defaultIcon = R.drawable.ai_static_icon_old_version;
        }
        return ResourceManager.getInstance().getDrawable(defaultIcon);

    }

    /**
     * A self-inflating slide body with its own text and picture views. Its index alternates
     * between 0 and 1.
     */
    class SlideView extends RelativeLayout {

        public ImageView message_pic;
        public ForeverRunTextView message_text;

        /**
         * -1 until an index is given; getNextIndex then returns 0.
         */
        public int mIndex = -1;

        /**
         * Only this constructor inflates the body layout. The attribute-set constructor leaves
         * message_pic and message_text null.
         */
        public SlideView(Context context, int index) {
            super(context);
            this.mIndex = index;
            initUI();
        }

        public SlideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * Inflates the body layout into this view and sets up the text at alpha 0.3 and the same
         * width limits as the bar's own views.
         */
        protected void initUI() {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View mRootView = mInflater.inflate(R.layout.rotate_message_body_layout, this, true);
            message_text = mRootView.findViewById(R.id.message_text);
            message_text.setAlpha(0.3F);
            message_text.setMaxWidth(MAX_WIDTH);
            TCLTextView.setTextViewTypeface(message_text, "Roboto-Medium");
            message_pic = mRootView.findViewById(R.id.message_pic);
            message_pic.setMaxWidth((int)ResourceManager.getInstance().getDimen(R.dimen.message_pic_max_width));
        }

        /**
         * Alternates between two slots: 0 gives 1, 1 gives 0, and the initial -1 gives 0.
         */
        public int getNextIndex() {
            return (mIndex + 1) % 2;
        }
    }

    /**
     * A null bean fails. A bean without a times array is always valid; otherwise it passes only
     * when the current period hour from RotateMessageUtils equals one of the listed values
     * exactly.
     */
    private boolean checkTime(WicketBean mCurBean) {
        if (mCurBean == null) {
            return false;
        }
        if (mCurBean.getTimes() != null) {
            float nowHour = RotateMessageUtils.getPeriodHour();
            float[] times = mCurBean.getTimes();
            for (float time : times) {
                if (nowHour == time) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * For third values 0 and 1 it tries the primary action, then the default action, then the app
     * shop. Every non-null wicket is then reported as REPORT_5.
     */
    private void actionDeal(WicketBean wicket) {
        if (wicket == null) {
            return;
        }
        if (wicket.getThird() == 0 || 1 == wicket.getThird()) {
            BlockResourceAction action = wicket.getAction(mContext);
            Log.d(TAG, "..aciton.." + wicket.getActionBean().getExtramap() + "..mWicketBean==" + wicket.getText());
            BlockResourceAction actionDefault = wicket.getDefault_action_url(mContext);
            // Falls back only when there is no primary action or its onClick returned false.
            if (action == null || (action != null && !action.onClick("launcher_information"))) {
                // The default action's onClick runs inside this condition. The shop is opened for
                // the default only when that click fails and the action is an app action.
                if (actionDefault != null && !actionDefault.onClick("launcher_information")) {
                    if (actionDefault instanceof AppBlockResourceAction) {
                        if (mAppUtilsManager == null) {
                            mAppUtilsManager = new AppUtilsManager();
                        }
                        mAppUtilsManager.gotoShop(actionDefault, "launcher_information");
                    }
                } else {
                    // When there is no default action, a failed primary action still opens the
                    // shop if it is an app action.
                    if (actionDefault == null) {
                        if (action != null && action instanceof AppBlockResourceAction) {
                            if (mAppUtilsManager == null) {
                                mAppUtilsManager = new AppUtilsManager();
                            }
                            mAppUtilsManager.gotoShop(action, "launcher_information");
                        }
                    }
                }
            }

        }
        reportData(REPORT_5, wicket);
    }

    /**
     * The action-type code depends on third (0, 1 or 2) and on whether getAction returns
     * something. Any other third value leaves it empty and nothing is reported.
     */
    private void reportData(String type, WicketBean wicket) {
        String actionType = "";
        // Example: third 2 with a non-null action gives REPORT_14; third 1 with none gives
        // REPORT_17.
        if (wicket.getThird() == 0) {
            if (wicket.getAction(mContext) != null) {
                actionType = REPORT_12;
            } else {
                actionType = REPORT_13;
            }
        } else if (2 == wicket.getThird()) {
            if (wicket.getAction(mContext) != null) {
                actionType = REPORT_14;
            } else {
                actionType = REPORT_15;
            }
        } else if (1 == wicket.getThird()) {
            if (wicket.getAction(mContext) != null) {
                actionType = REPORT_16;
            } else {
                actionType = REPORT_17;
            }
        }
        // Report failures are caught so that a reporting error never stops the display path.
        if (!TextUtils.isEmpty(actionType)) {
            try {
                // REPORT_5 (sent from actionDeal) and REPORT_11 (sent from fillContent) map to two
                // different event ids. Any other type sends nothing.
                if (REPORT_5.equals(type)) {
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JUXHRU7U4",
                            3, wicket.getName(), String.valueOf(wicket.getWicket_res_id()), actionType);
                } else if (REPORT_11.equals(type)) {
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JUXI0AGP3",
                            3, wicket.getName(), String.valueOf(wicket.getWicket_res_id()), actionType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "gainFocus..." + gainFocus + "..direction.." + direction);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Handles D-pad keys itself: right moves focus out on key up, and up shows a toast; all other
     * keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.i(TAG, "dispatchKeyEvent keyCode == " + "=keyCode===" + keyCode + "==action===" + action);
        // The right key-down is consumed, so the move happens once, on key up.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_DOWN) {
            return true;
        }

        // Focus goes to the activity's status-bar parent view only when that view is a
        // StatusbarParentView. Otherwise the event falls through to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_UP) {
            Log.d(TAG, "dispatchKeyEvent keyCode == " + keyCode);
            ISimpleHomeMainActivity mainActivity = mSimpleHomeMainActivity;
            if (mainActivity != null) {
                View view = mainActivity.getStatusbarParentView();
                if (view instanceof StatusbarParentView) {
                    Logger.i(TAG, "statusbarView.canStatusPVFocus()....");
                    view.requestFocus();
                    playSound(View.FOCUS_RIGHT);
                    return true;
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && action == KeyEvent.ACTION_DOWN) {//上键
            // The repeat count is passed on, so the toast logic can tell a held key from a single
            // press.
            int repeatCount = event.getRepeatCount();
            showUpPanelToast.showToastKeyEvent(repeatCount, mSimpleHomeMainActivity);
            playSound(View.FOCUS_UP);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Direction 0 plays a plain click. Any other value is mapped to the focus sound for that
     * direction.
     */
    private void playSound(int direction) {
        try {
            if (direction == 0) {
                playSoundEffect(SoundEffectConstants.CLICK);
            } else {
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSimpleHomeMainActivity(ISimpleHomeMainActivity simpleHomeMainActivity) {
        this.mSimpleHomeMainActivity = simpleHomeMainActivity;
    }

    /**
     * Builds a drawable with a single "not pressed" state. For "pic" that state has no drawable;
     * for "text" it uses the normal search background.
     */
    private StateListDrawable getStateDrawable(String type) {

        StateListDrawable drawable = new StateListDrawable();
        Drawable normalDrawable = null;
        if (TYPE_IMAG.equals(type)) {
            // pictures get no normal-state background
        } else if (TYPE_TEXT.equals(type)) {
            normalDrawable = ResourceManager.getInstance().getDrawable(R.drawable.search_bg_normal);
        }
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return drawable;
    }

    /**
     * Treats null and empty the same.
     */
    private boolean isListEmpty(List<?> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * Type strings compared with WicketBean.getType, and the report type and action-type codes
     * used by reportData.
     */
    private static final String TYPE_IMAG = "pic";
    private static final String TYPE_TEXT = "text";
    private static final String REPORT_5 = "5";
    private static final String REPORT_11 = "11";
    private static final String REPORT_12 = "12";
    private static final String REPORT_13 = "13";
    private static final String REPORT_14 = "14";
    private static final String REPORT_15 = "15";
    private static final String REPORT_16 = "16";
    private static final String REPORT_17 = "17";

    /**
     * Written by onFinishInflate and by the mode-change observer; read by canShowThisWithModel.
     */
    private String mCurrentModelName;

    /**
     * These three are filled in init from the shared utils and from the package manager.
     */
    private RotateMessageUtils mRotateMessageUtils;
    private MyWorkerThread mWorkThread;
    private int aiVersionCode = 0;
    /**
     * Pixel width limit passed to setMaxWidth on the message text views.
     */
    private int MAX_WIDTH = 540;
    private boolean isRegisterModelChangeListener = false;

    /**
     * Polling delay in milliseconds: 120000 ms is two minutes.
     */
    private final int POLLING_FREQUENCY = 120000;
    private final String AiHasShowSysProp = "sys.cyberui.aihasshow";
    private final String AiTimesPersistProp = "persist.sys.cyberui.aitimes";

    /**
     * tabName, when a String, is the tab the message is tied to.
     */
    private void showNextMessage(int delayTime, Object tabName) {
        // The tab name travels as the message object, so the handler can drop this advance if the
        // tab has changed by the time it runs.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_NEXT_MESSAGE, tabName), delayTime);
    }

    /**
     * Stops pending advances and clears the text view's selected state; does nothing before the
     * text view is bound.
     */
    public void pauseShowMessage() {
        if (null != mMessageTextView) {
            stopFlipping();
            mMessageTextView.setSelected(false);
        }
    }

    /**
     * Schedules an immediate advance and marks the text view selected again.
     */
    public void restartShowMessage() {
        startFlipping(0);
        if (null != mMessageTextView) {
            mMessageTextView.setSelected(true);
        }
    }

    /**
     * Called by RotateMessageUtils when loading finishes. Only non-empty lists are kept, and each
     * kept list triggers a fresh first display.
     */
    @Override
    public void onComplete(WicketResource res) {
        // Null or empty results are logged and ignored, so the previous list and message stay in
        // place.
        if (null != res && null != res.getWicket_res() && !res.getWicket_res().isEmpty()) {
            mWicketResource = res;
            Log.i(TAG, "onComplete. mWicketBeans.size == " + mWicketResource.getWicket_res().size());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_MESSAGE));
        } else {
            Log.i(TAG, "onComplete: invalid data.");
        }
    }

    /**
     * Reacts only to a real change to a non-empty tab while data exists and needShow is true.
     * Repeated calls for the current tab return early.
     */
    public void onTabSelectionChanged(String tabName, boolean needShow) {
        if (mWicketResource == null || isListEmpty(mWicketResource.getWicket_res())
                || !needShow || TextUtils.isEmpty(tabName)) {
            return;
        }

        if (tabName.equals(mCurTabName)) {
            return;
        }
        mCurTabName = tabName;
        // A visible bar advances after 3000 ms. The advance carries the tab name only when the
        // current message is tied to other tabs, so a further tab change cancels it in the
        // handler.
        if (this.getVisibility() == View.VISIBLE && mCurWicketBean != null) {
            if (mCurWicketBean.getTabNames() != null && !mCurWicketBean.isTabContains(tabName)) {
                Log.i(TAG, "special tab,need change message.");
                mHandler.removeMessages(MSG_SHOW_NEXT_MESSAGE);
                showNextMessage(3000, mCurTabName);
            } else if (mCurWicketBean.getTabNames() == null || mCurWicketBean.isTabContains(tabName)) {
                mHandler.removeMessages(MSG_SHOW_NEXT_MESSAGE);
                showNextMessage(3000, null);
            }
        } else if (this.getVisibility() != View.VISIBLE && mCurWicketBean != null) {
            // A hidden bar with a current message shows again if its hour rule matches.
            if (checkTime(mCurWicketBean)) {
                showSelf();
            }
        } else {
            // With no current message, polling runs after 3000 ms unless the activity is stopped.
            if (!isMainActivityStoped) {
                mWorkThread.postDelayed(pollingRunnable, 3000);
            }
        }

    }

    /**
     * Runs on the worker thread. It hands display to the main handler as soon as some message is
     * eligible, and otherwise reschedules itself every POLLING_FREQUENCY.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (isMainActivityStoped) {
                Log.i(TAG, "pollingRunnable: isMainActivityStoped == true");
                return;
            }
            if (mWicketResource == null) {
                return;
            }
            WicketBean bean = getNextBean();
            // Removing itself before deciding keeps at most one pending copy queued.
            mWorkThread.removePost(pollingRunnable);
            if (bean != null) {
                stopFlipping();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_MESSAGE));
            } else {
                mWorkThread.postDelayed(pollingRunnable, POLLING_FREQUENCY);
            }
        }
    };

    /**
     * Bound to the main looper, so every show, advance and pause code runs on the UI thread
     * whichever thread sends it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    Log.i(TAG, "SHOW_MESSAGE");
                    showMessage();
                    break;
                case MSG_SHOW_NEXT_MESSAGE:
                    Log.i(TAG, "SHOW_NEXT_MESSAGE");
                    // An advance tagged with a tab name is dropped when the user has moved to
                    // another tab since it was sent.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String tabName = (String) msg.obj;
                        if (!tabName.equals(mCurTabName)) {
                            Log.i(TAG, "obj: " + msg.obj);
                            break;
                        }
                    }
                    showNextSlider();
                    break;
                case MSG_ACTIVITY_ONPAUSED:
                    Log.i(TAG, "MSG_SHOW_activity_onpaused");
                    stopFlipping();
                    if (mMessageTextView != null) {
                        mMessageTextView.setSelected(false);
                    }
                    break;
            }
        }
    };

}
