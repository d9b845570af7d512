/*
 * Shows a full-screen overlay with two tabs, recent apps and recent videos, each with a one-row
 * grid of items that the user browses, opens or deletes with remote keys. createWindow builds the
 * presenter, then inflates the views, starts the loads for both lists and adds the overlay to the
 * WindowManager. The two load callbacks fill the lists, and nothing beyond the loading view is
 * shown until both have returned. A single Handler runs the 10-second idle close timer, the
 * debounced focus reports and the end of the delete lock. removeWindow reports the time spent on
 * each tab, plays the close animation and then kills the whole process.
 */
package com.ralsadex.global.history;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.plugin.PluginApiManager;
import com.ralsadex.cyberui.plugin.api.RecentsApi;
import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.global.history.layout.CustomPoster;
import com.ralsadex.global.history.model.AppInfo;
import com.ralsadex.global.history.model.GlobalHistoryFavoriteBean;
import com.ralsadex.global.history.model.HistoryRepo;
import com.ralsadex.global.history.presenter.AppPresenter;
import com.ralsadex.global.history.presenter.HistoryWindowPresenter;
import com.ralsadex.global.history.presenter.MoviePresenter;
import com.ralsadex.global.history.utils.AnimationUtils;
import com.ralsadex.global.history.utils.DataReportUtils;
import com.ralsadex.global.history.utils.HisFavClickAction;
import com.ralsadex.global.history.utils.WindowUtils;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLNavigationItem;
import com.ralsadex.uicompat.TCLToast;
import com.ralsadex.uicompat.util.TCLThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Single on-screen overlay that acts as the view for HistoryWindowPresenter; all of its state is
 * touched from the main thread except for the background delete tasks.
 */
public class HistoryWindow implements HistoryWindowPresenter.View {

    private static final String TAG = "LR_GH_HistoryWindow";

    /**
     * Set by getInstance(Context) and cleared only once the close animation ends, so the
     * no-argument getInstance returns null before creation and after dismissal.
     */
    private static HistoryWindow sInstance;

    private final Context mContext;

    //countdown
    public static final int CLOSE_WINDOW = 700;

    // Tabs
    private TCLNavigationItem mAppNavigationItem;
    private TCLNavigationItem mMovieNavigationItem;

    // Layout
    private TCLLoading mLoadingView;
    private HorizontalGridView mAppHorizontalGridView;
    private LinearLayout mAppLayout;
    private RelativeLayout mNoAppLayout;
    private HorizontalGridView mMovieHorizontalGridView;
    private LinearLayout mMovieLayout;
    private RelativeLayout mNoMovieLayout;

    //View
    private View mEmptyBackground = null;
    private View mView = null;
    private View mMainView = null;
    private WindowManager mWindowManager = null;

    /**
     * Type codes passed to clickItem and deleteOnlyOne: SORT_HIS selects the video list and
     * SORT_APP the app list.
     */
    public static final int SORT_HIS = 101;
    public static final int SORT_APP = 102;
    /**
     * What for a delayed focus report: arg1 picks the category (0 tab, 1 app, 2 movie) and arg2
     * carries the tab or item index.
     */
    public static final int POST_FOCUS_BI = 702;
    /**
     * True from a MENU delete until DELETE_FINISH arrives 400 ms after the removal; while it is
     * set, onKey swallows every key except BACK.
     */
    private boolean mIsDelete = false;
    public static final int DELETE_FINISH = 110;
    /**
     * Set once by removeWindow so that the timeout, BACK and an item click cannot start the close
     * sequence twice.
     */
    private boolean mIsClose = false;

    //Data
    private final List<GlobalHistoryFavoriteBean> mAppDataList = new ArrayList<>();
    private final List<GlobalHistoryFavoriteBean> mMovieDataList = new ArrayList<>();
    private final List<AppInfo> mAppInfoList = new ArrayList<>();

    /**
     * Selected index in each grid, updated by the grid selection listeners and read by the delete,
     * click and edge-rebound logic.
     */
    private int mAppPosition = 0;
    private int mMoviePosition = 0;

    private HistoryWindowPresenter mPresenter;
    private ArrayObjectAdapter mMovieObjectAdapter;
    private final ItemBridgeAdapter mMovieBridgeAdapter = new ItemBridgeAdapter();
    private ArrayObjectAdapter mAppObjectAdapter;
    private final ItemBridgeAdapter mAppBridgeAdapter = new ItemBridgeAdapter();
    /**
     * Set by the load callbacks; the tab focus listeners and updateView switch the content layouts
     * only after both flags are true.
     */
    private boolean mAppHistoryLoaded = false;
    private boolean mMovieHistoryLoaded = false;
    private HisFavClickAction mHisFavClickAction;

    /**
     * Runs on the thread that builds the window, which is expected to be the main looper.
     * Returning false after handling is harmless because no other handler is attached.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_WINDOW:
                    removeWindow();
                    break;
                case DELETE_FINISH:
                    Log.v(TAG, "Delete history finish!");
                    mIsDelete = false;
                    break;
                case POST_FOCUS_BI:
                    // Reports only the last focus change within one second, since every sender
                    // removes any pending POST_FOCUS_BI before it posts a new one.
                    if (msg.arg1 == 0) {
                        Log.v(TAG, "FOCUS BI PARAMS:focus,tab," + msg.arg2);
                        DataReportUtils.reportFocusOrClick("focus", "tab", String.valueOf(msg.arg2));
                    } else if (msg.arg1 == 1) {
                        Log.v(TAG, "FOCUS BI PARAMS:focus,app," + msg.arg2);
                        DataReportUtils.reportFocusOrClick("focus", "app", String.valueOf(msg.arg2));
                    } else if (msg.arg1 == 2) {
                        Log.v(TAG, "FOCUS BI PARAMS:focus,movie," + msg.arg2);
                        DataReportUtils.reportFocusOrClick("focus", "movie", String.valueOf(msg.arg2));
                    }
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Private so that instances come only from getInstance(Context).
     */
    private HistoryWindow(Context context) {
        mContext = context;
    }

    /**
     * Lazy singleton with no locking. The context given on the first call is kept for the life of
     * the instance, and later contexts are ignored.
     */
    public static HistoryWindow getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HistoryWindow(context);
        }
        return sInstance;
    }

    public static HistoryWindow getInstance() {
        return sInstance;
    }

    /**
     * The presenter must exist before initGlobalHistoryView, because initRecentApp and
     * initRecentMovie call mPresenter to start loading. The app tab is focused first, so its visit
     * timer starts here and the first idle-close timeout is armed.
     */
    public void createWindow() {
        Log.v(TAG, "show window");

        mPresenter = new HistoryWindowPresenter(this, new HistoryRepo(mContext));
        Log.w(TAG, "EXPOSURE BI PARAMS:app");
        initGlobalHistoryView();
        mAppTimeTemp = SystemClock.elapsedRealtime();
        mHandler.sendEmptyMessageDelayed(CLOSE_WINDOW, 10000);
    }

    /**
     * Per-tab visit time in milliseconds. Each *TimeTemp holds the elapsedRealtime at which its
     * tab was entered, and briefly that visit's length when the tab is left. Example: open at
     * t=1000, DPAD_RIGHT at t=4000 gives mAppTime 3000; close at t=6000 on the movie tab gives
     * mMovieTime 2000.
     */
    private long mAppTime = 0;
    private long mAppTimeTemp;
    private long mMovieTime = 0;
    private long mMovieTimeTemp;

    /**
     * Needs initGlobalHistoryView to have run, because it reads the layouts and mView. Besides the
     * timeout, it is called on BACK and after an item is opened.
     */
    public void removeWindow() {
        Log.i(TAG, "remove view");
        if (mIsClose) {
            return;
        }
        mIsClose = true;
        mHandler.removeMessages(CLOSE_WINDOW);
        // The movie tab counts as current if either of its layouts is visible or its navigation
        // item has focus; otherwise the open visit is charged to the app tab.
        if (mMovieLayout.getVisibility() == View.VISIBLE || mNoMovieLayout.getVisibility() == View.VISIBLE
                || mMovieNavigationItem.hasFocus()) {
            mMovieTimeTemp = SystemClock.elapsedRealtime() - mMovieTimeTemp;
            mMovieTime = mMovieTime + mMovieTimeTemp;
        } else {
            mAppTimeTemp = SystemClock.elapsedRealtime() - mAppTimeTemp;
            mAppTime = mAppTime + mAppTimeTemp;
        }
        Log.w(TAG, "STATUS BI PARAMS:useTime,," + mAppTime + "," + mMovieTime);
        DataReportUtils.reportGlobalHistoryDismiss(String.valueOf(mAppTime), String.valueOf(mMovieTime));

        // The listener is attached after start() but still receives onAnimationEnd, because that
        // is dispatched on a later frame.
        mView.clearAnimation();
        AnimatorSet set = AnimationUtils.getInstance().closeAnimator(mView, mMainView);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.w(TAG, "AnimationEnd");
                mView.setVisibility(View.GONE);
                // Detaches the overlay root that was added in initGlobalHistoryView, clears the
                // singleton and then ends the whole process. Any work still queued, such as a
                // background delete, ends with it.
                mWindowManager.removeView(mEmptyBackground);
                sInstance = null;
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Inflates the overlay root, wires the key handling, adds the root as a full-screen system
     * dialog window and plays the open animation. The app tab is reported as shown first because
     * initView gives focus to the app navigation item.
     */
    public void initGlobalHistoryView() {
        TCLThemeUtils.setTheme(mContext);
        mEmptyBackground = LayoutInflater.from(mContext).inflate(R.layout.history_layout_empty, null);
        mView = mEmptyBackground.findViewById(R.id.history_main);
        mMainView = mView.findViewById(R.id.global_history);
        initView();


        // All remote keys are handled here. The checks run in order: BACK, then the delete lock,
        // then the key-down branches, so each earlier check shadows the later ones for the keys it
        // consumes.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so this matches
                // key-down. BACK is consumed even if a close is already in progress.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.w(TAG, "press back remove");
                    if (!mIsClose) {
                        removeWindow();
                    }

                    return true;
                }
                if (mIsDelete) {
                    mHandler.removeMessages(CLOSE_WINDOW);
                    mHandler.sendEmptyMessageDelayed(CLOSE_WINDOW, 10000);

                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Any key-down restarts the ten-second idle timeout.
                    mHandler.removeMessages(CLOSE_WINDOW);
                    mHandler.sendEmptyMessageDelayed(CLOSE_WINDOW, 10000);

                    // Left on the first tab or right on the last tab only plays a bounce on the
                    // focused view and consumes the key, so focus cannot leave the tab row. The
                    // last rebound argument is 0 for left edges and 2 for right edges.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mAppNavigationItem.hasFocus()) {
                        AnimerUtils.rebound(mContext, mAppNavigationItem, 0);
                        return true;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mMovieNavigationItem.hasFocus()) {
                        AnimerUtils.rebound(mContext, mMovieNavigationItem, 2);
                        return true;
                    }

                    // CENTER or DOWN on a tab moves focus into its grid. With an empty list the
                    // key is consumed and focus stays on the tab, though the click is still
                    // reported.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && mMovieNavigationItem.hasFocus()) {
                        Log.v(TAG, "CLICK BI PARAMS:click,tab,1");
                        DataReportUtils.reportFocusOrClick("click", "tab", "1");
                        //Down
                        if (mMovieDataList == null || mMovieDataList.size() <= 0) {
                            return true;
                        }
                        // Queues a focus report for item 0 of the movie grid (arg1 2), matching
                        // the item that WindowUtils.getFocus is expected to focus.
                        mHandler.removeMessages(POST_FOCUS_BI);
                        Message msg = Message.obtain();
                        msg.what = POST_FOCUS_BI;
                        msg.arg1 = 2;
                        msg.arg2 = 0;
                        mHandler.sendMessageDelayed(msg, 1000);

                        return WindowUtils.getFocus(mMovieHorizontalGridView);
                    } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && mAppNavigationItem.hasFocus()) {
                        Log.v(TAG, "CLICK BI PARAMS:click,tab,0");
                        DataReportUtils.reportFocusOrClick("click", "tab", "0");

                        if (mAppDataList == null || mAppDataList.size() <= 0) {
                            return true;
                        }
                        mHandler.removeMessages(POST_FOCUS_BI);
                        Message msg = Message.obtain();
                        msg.what = POST_FOCUS_BI;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        mHandler.sendMessageDelayed(msg, 1000);
                        return WindowUtils.getFocus(mAppHorizontalGridView);
                    }
                    if (mMovieDataList != null) {
                        // Edge rebounds inside a grid rely on the positions kept by the selection
                        // listeners. Example: with 4 movies, RIGHT at mMoviePosition 3 bounces
                        // instead of moving.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mMovieHorizontalGridView.hasFocus() && mMoviePosition == 0) {
                            AnimerUtils.rebound(mContext, mMovieHorizontalGridView.getFocusedChild(), 0);
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mMoviePosition == mMovieDataList.size() - 1 && mMovieHorizontalGridView.hasFocus()) {
                            AnimerUtils.rebound(mContext, mMovieHorizontalGridView.getFocusedChild(), 2);
                            return true;
                        }
                    }

                    if (mAppDataList != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mAppHorizontalGridView.hasFocus() && mAppPosition == 0) {
                            AnimerUtils.rebound(mContext, mAppHorizontalGridView.getFocusedChild(), 0);
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mAppPosition == mAppDataList.size() - 1 && mAppHorizontalGridView.hasFocus()) {
                            AnimerUtils.rebound(mContext, mAppHorizontalGridView.getFocusedChild(), 2);
                            return true;
                        }
                    }


                    // Switching tabs is not consumed; focus moves on by itself and the tab focus
                    // listeners swap the layouts. This step closes the app visit, opens the movie
                    // visit and sets the slide-in animation on whichever movie layout will appear.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mAppNavigationItem.hasFocus()) {
                        mAppTimeTemp = SystemClock.elapsedRealtime() - mAppTimeTemp;
                        mAppTime = mAppTime + mAppTimeTemp;
                        mMovieTimeTemp = SystemClock.elapsedRealtime();

                        mAppLayout.clearAnimation();
                        mNoAppLayout.clearAnimation();
                        // Before both loads finish no layout is shown yet, so no entry animation
                        // is set.
                        if (mAppHistoryLoaded && mMovieHistoryLoaded) {
                            if (mMovieDataList != null && mMovieDataList.size() > 0) {
                                mMovieLayout.setAnimation(AnimationUtils.moveFromRight());

                            } else {
                                mNoMovieLayout.setAnimation(AnimationUtils.moveFromRight());
                            }
                        }
                        Log.v(TAG, "EXPOSURE BI PARAMS:movie");
                        DataReportUtils.reportTabShow("movie");
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mMovieNavigationItem.hasFocus()) {
                        mMovieTimeTemp = SystemClock.elapsedRealtime() - mMovieTimeTemp;
                        mMovieTime = mMovieTime + mMovieTimeTemp;
                        mAppTimeTemp = SystemClock.elapsedRealtime();

                        mMovieLayout.clearAnimation();
                        mNoMovieLayout.clearAnimation();
                        if (mAppHistoryLoaded && mMovieHistoryLoaded) {
                            if (mAppDataList != null && mAppDataList.size() > 0) {
                                mAppLayout.setAnimation(AnimationUtils.moveFromLeft());
                            } else {
                                mNoAppLayout.setAnimation(AnimationUtils.moveFromLeft());
                            }
                        }
                        Log.v(TAG, "EXPOSURE BI PARAMS:app");
                        DataReportUtils.reportTabShow("app");
                    }
                    // UP from a grid scrolls it back to the start and returns focus to that grid's
                    // tab.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mAppHorizontalGridView.hasFocus()) {
                        mAppHorizontalGridView.smoothScrollToPosition(0);
                        return WindowUtils.getFocus(mAppNavigationItem);
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mMovieHorizontalGridView.hasFocus()) {
                        mMovieHorizontalGridView.smoothScrollToPosition(0);
                        return WindowUtils.getFocus(mMovieNavigationItem);
                    }
                    // MENU on a grid item deletes it. The lock is set first so no key interferes,
                    // the delete animation runs on the focused card, and the data removal follows
                    // 50 ms later.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && (mMovieHorizontalGridView.hasFocus() || mAppHorizontalGridView.hasFocus())) {
                        mIsDelete = true;
                        View focusView = mView.findFocus();
                        Animator delAnimator = AnimationUtils.getInstance().deleteAnimation(focusView);
                        delAnimator.start();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "on Animation end");

                                // The grid that still has focus after 50 ms decides which list is
                                // edited, and its stored position is the item removed.
                                if (mMovieHorizontalGridView.hasFocus()) {
                                    int pos = 0;
                                    pos = mMoviePosition;
                                    // The adapter row is removed before the list, so the range
                                    // sizes below use the old list length. Example: 5 movies with
                                    // position 2 removes row 2, then notifies 3 rows starting at
                                    // 2.
                                    mMovieObjectAdapter.removeItems(mMoviePosition, 1);
                                    mMovieObjectAdapter.notifyArrayItemRangeChanged(mMoviePosition, mMovieDataList.size() - mMoviePosition);
                                    //change View
                                    if (mMoviePosition != mMovieDataList.size()) {
                                        mMovieBridgeAdapter.notifyItemRangeChanged(mMoviePosition, mMovieDataList.size() - mMoviePosition);
                                    }

                                    //Data
                                    HistoryFavoriteBean bean = mMovieDataList.get(pos);

                                    deleteOnlyOne(bean, SORT_HIS, "HistoryTableName");
                                    mMovieDataList.remove(pos);

                                    // When the list becomes empty, focus goes back to its tab so
                                    // it does not stay in an empty grid.
                                    if (mMovieDataList.size() == 0) {
                                        WindowUtils.getFocus(mMovieNavigationItem);
                                    }

                                    // The relayout is posted so it runs after the adapter change
                                    // has been processed.
                                    mMovieHorizontalGridView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMovieHorizontalGridView.requestLayout();
                                        }
                                    });
                                } else if (mAppHorizontalGridView.hasFocus()) {
                                    int pos = 0;
                                    pos = mAppPosition;
                                    mAppObjectAdapter.removeItems(mAppPosition, 1);
                                    mAppObjectAdapter.notifyArrayItemRangeChanged(mAppPosition, mAppDataList.size() - mAppPosition);
                                    if (mAppPosition != mAppDataList.size()) {
                                        mAppBridgeAdapter.notifyItemRangeChanged(mAppPosition, mAppDataList.size() - mAppPosition);
                                    }
                                    // Same sequence for apps, except that mAppInfoList is also
                                    // trimmed at the same index to keep it aligned with
                                    // mAppDataList.
                                    HistoryFavoriteBean historyFavoriteBean = mAppDataList.get(pos);
                                    deleteOnlyOne(historyFavoriteBean, SORT_APP, "AppTableName");
                                    mAppDataList.remove(pos);
                                    mAppInfoList.remove(pos);
                                    if (mAppDataList.size() == 0) {
                                        WindowUtils.getFocus(mAppNavigationItem);
                                    }

                                    mAppHorizontalGridView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAppHorizontalGridView.requestLayout();
                                        }
                                    });
                                }
                                // Unlocks key handling 400 ms after the removal, which gives the
                                // grid time to settle.
                                mHandler.sendEmptyMessageDelayed(DELETE_FINISH, 400);
                            }
                        }, 50);
                    }

                    // CENTER on a grid item opens it through clickItem, reports the click and
                    // closes the overlay. Closing kills the process when the animation ends, so
                    // the launch must already be under way by then.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && (mMovieHorizontalGridView.hasFocus() || mAppHorizontalGridView.hasFocus())) {
                        if (mMovieHorizontalGridView.hasFocus()) {
                            Log.v(TAG, "CLICK BI PARAMS:click,movie," + mMoviePosition);
                            DataReportUtils.reportFocusOrClick("click", "movie", String.valueOf(mMoviePosition));
                            clickItem(mMovieDataList.get(mMoviePosition), SORT_HIS);
                        } else {
                            Log.v(TAG, "CLICK BI PARAMS:click,app," + mAppPosition);
                            DataReportUtils.reportFocusOrClick("click", "app", String.valueOf(mAppPosition));
                            clickItem(mAppDataList.get(mAppPosition), SORT_APP);
                        }
                        mHandler.removeMessages(CLOSE_WINDOW);
                        Log.v(TAG, "打开应用或影片 remove");
                        removeWindow();
                        return true;
                    }
                }
                return false;
            }
        });

        // Full-screen translucent system-dialog window. FLAG_ALT_FOCUSABLE_IM leaves the window
        // focusable, so key events reach the listener above.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = (WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mEmptyBackground, params);
        AnimatorSet set = AnimationUtils.getInstance().openAnimator(mView, mMainView);
        set.start();

        DataReportUtils.reportTabShow("app");
        // Queues the focus report for tab 0, since the app tab holds focus at start.
        mHandler.removeMessages(POST_FOCUS_BI);
        Message msg = Message.obtain();
        msg.what = POST_FOCUS_BI;
        msg.arg1 = 0;
        msg.arg2 = 0;
        mHandler.sendMessageDelayed(msg, 1000);

        Log.v(TAG, "------------add view");
    }


    /**
     * Binds the views and adapters, starts both loads and installs the tab focus listeners. The
     * loads are started before the listeners exist, so a load that returns at once only changes
     * the layouts through updateView.
     */
    public void initView() {

        mLoadingView = mView.findViewById(R.id.loading);

        mAppHorizontalGridView = mView.findViewById(R.id.app_list);
        mAppLayout = mView.findViewById(R.id.layout_app);
        mNoAppLayout = mView.findViewById(R.id.layout_no_app);

        mMovieHorizontalGridView = mView.findViewById(R.id.movie_list);
        mMovieLayout = mView.findViewById(R.id.layout_movie);
        mNoMovieLayout = mView.findViewById(R.id.layout_no_movie);

        mAppNavigationItem = mView.findViewById(R.id.recent_app);
        mMovieNavigationItem = mView.findViewById(R.id.recent_movie);

        // Gives the app tab initial focus. Its listener is not set yet, so this focus change sends
        // no report.
        WindowUtils.getFocus(mAppNavigationItem);
        // requireNonNull throws here if a grid has no item animator; the 300 ms move time sets how
        // fast cards slide into the gap after a delete.
        Objects.requireNonNull(mAppHorizontalGridView.getItemAnimator()).setMoveDuration(300);
        Objects.requireNonNull(mMovieHorizontalGridView.getItemAnimator()).setMoveDuration(300);

        // Turns off leanback child pruning on both grids, so children scrolled out of view are not
        // removed from the grid.
        mAppHorizontalGridView.setPruneChild(false);
        mMovieHorizontalGridView.setPruneChild(false);

        MoviePresenter moviePresenter = new MoviePresenter();
        mMovieObjectAdapter = new ArrayObjectAdapter(moviePresenter);
        AppPresenter appPresenter = new AppPresenter();
        mAppObjectAdapter = new ArrayObjectAdapter(appPresenter);

        initRecentMovie();
        initRecentApp();

        // Until both lists load, the app content keeps its space but stays hidden (INVISIBLE),
        // while the movie content takes no space (GONE).
        mAppLayout.setVisibility(View.INVISIBLE);
        mNoAppLayout.setVisibility(View.INVISIBLE);
        mMovieLayout.setVisibility(View.GONE);
        mNoMovieLayout.setVisibility(View.GONE);

        // Fires on both focus gain and focus loss. It hides all four content layouts and then
        // shows the app list or its empty view, so the app content stays up even when focus moves
        // from the tab into the app grid.
        mAppNavigationItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mMovieNavigationItem.setMiddleFocusStatus(false);
                mAppNavigationItem.setMiddleFocusStatus(true);
                if (!mAppHistoryLoaded || !mMovieHistoryLoaded) {
                    return;
                }
                mMovieLayout.setVisibility(View.GONE);
                mNoMovieLayout.setVisibility(View.GONE);
                mNoAppLayout.setVisibility(View.GONE);
                mAppLayout.setVisibility(View.GONE);

                if (!mAppDataList.isEmpty()) {
                    mAppLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoAppLayout.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    mHandler.removeMessages(POST_FOCUS_BI);
                    Message msg = Message.obtain();
                    msg.what = POST_FOCUS_BI;
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            }
        });

        // Mirror of the app listener. The focus report for the movie tab is sent only when it has
        // videos; with none, the empty view is shown and nothing is reported.
        mMovieNavigationItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mAppNavigationItem.setMiddleFocusStatus(false);
                mMovieNavigationItem.setMiddleFocusStatus(true);
                if (!mAppHistoryLoaded || !mMovieHistoryLoaded) {
                    return;
                }
                mMovieLayout.setVisibility(View.GONE);
                mNoMovieLayout.setVisibility(View.GONE);
                mNoAppLayout.setVisibility(View.GONE);
                mAppLayout.setVisibility(View.GONE);

                if (mMovieDataList.size() > 0) {
                    mMovieLayout.setVisibility(View.VISIBLE);
                    if (hasFocus) {
                        mHandler.removeMessages(POST_FOCUS_BI);
                        Message msg = Message.obtain();
                        msg.what = POST_FOCUS_BI;
                        msg.arg1 = 0;
                        msg.arg2 = 1;
                        mHandler.sendMessageDelayed(msg, 1000);
                    }
                } else {
                    mNoMovieLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Sets the app grid to one row and starts the app load with the package manager; the results
     * arrive in onAppsLoaded.
     */
    public void initRecentApp() {
        mAppHorizontalGridView.setNumRows(1);
        mAppHorizontalGridView.setHorizontalSpacing(64);
        mAppHorizontalGridView.setGravity(Gravity.CENTER_VERTICAL);

        // Keeps mAppPosition in sync with the selection and reports the focused item index after
        // one second, but only while the grid itself holds focus.
        mAppHorizontalGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                Log.v(TAG, "onChildViewHolderSelected() returned: " + position);
                mAppPosition = position;
                if (mAppHorizontalGridView.hasFocus()) {
                    mHandler.removeMessages(POST_FOCUS_BI);
                    Message msg = Message.obtain();
                    msg.what = POST_FOCUS_BI;
                    msg.arg1 = 1;
                    msg.arg2 = position;
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            }

            @Override
            public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
                Log.d(TAG, "onChildViewHolderSelectedAndPositioned() returned: " + position);
                mAppPosition = position;
            }

        });

        mAppBridgeAdapter.setAdapter(mAppObjectAdapter);
        mAppHorizontalGridView.setAdapter(mAppBridgeAdapter);
        //init data
        mPresenter.loadApps(mContext.getPackageManager());
    }

    /**
     * Same setup for the video grid, with 40 px item spacing; the results arrive in onMovieLoaded.
     */
    public void initRecentMovie() {
        mMovieHorizontalGridView.setNumRows(1);
        mMovieHorizontalGridView.setItemSpacing(40);
        mMovieHorizontalGridView.setGravity(Gravity.CENTER_VERTICAL);

        mMovieHorizontalGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                Log.d(TAG, "onChildViewHolderSelected() returned: " + position);
                mMoviePosition = position;
                if (mMovieHorizontalGridView.hasFocus()) {
                    mHandler.removeMessages(POST_FOCUS_BI);
                    Message msg = Message.obtain();
                    msg.what = POST_FOCUS_BI;
                    msg.arg1 = 2;
                    msg.arg2 = position;
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            }

            @Override
            public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
                Log.v(TAG, "onChildViewHolderSelectedAndPositioned() returned: " + position);
                if (mView.findFocus() instanceof CustomPoster) {
                    CustomPoster customPoster = (CustomPoster) mView.findFocus();
                    Log.v(TAG, "progress is " + customPoster.getProgress());
                }
                mMoviePosition = position;
            }
        });
        mMovieBridgeAdapter.setAdapter(mMovieObjectAdapter);
        mMovieHorizontalGridView.setAdapter(mMovieBridgeAdapter);

        mPresenter.loadMovies();
    }

    /**
     * Creates the click helper on first use and reuses it for later clicks.
     */
    public void clickItem(GlobalHistoryFavoriteBean feb, int type) {
        if (mHisFavClickAction == null) {
            mHisFavClickAction = new HisFavClickAction(mContext);
        }
        mHisFavClickAction.hisClick(feb, type);
    }

    /**
     * Deletes one record on the IO thread pool and shows a confirmation toast at once, without
     * waiting for the delete. A null record returns before any work or toast; any other type skips
     * the delete but still shows the toast.
     */
    public void deleteOnlyOne(final HistoryFavoriteBean res, final int type, String tName) {
        if (res == null) {
            Log.e(TAG, "res == null");
            return;
        }
        if (type == SORT_APP) {
            //Delete App
            Logger.i(TAG, "deleteOnlyOne:type:" + type + ", pac:" + res.getPackageName());
            // Apps are deleted by package name alone; the application context is passed so the
            // background task does not depend on the overlay's context.
            ThreadUtils.post2IoThreadPool(new NamedRunnable("deleteApp") {
                @Override
                protected void execute() {
                    Logger.i(TAG, "will delete app:" + res.getPackageName());
                    new AppHistoryOperateImpl().deleteAppHistory(mContext.getApplicationContext(), null, res.getPackageName());
                    sendDeleteMsg(true);
                }
            });
        } else if (type == SORT_HIS) {
            // Videos are deleted by record id and video id. The recents broadcast is then posted
            // back to the handler thread, so it is sent after the database delete.
            ThreadUtils.post2IoThreadPool(new NamedRunnable("deleteVideo") {
                @Override
                protected void execute() {
                    new VideoHistoryOperateImpl().deleteVideoHistoryWithId(mContext.getApplicationContext(), res.getId(), res.getVideoId());
                    mHandler.post(() -> {
                        if (TPlugin.getInstance().isPluginLoaded("recents")) {
                            RecentsApi mRecentsApi = PluginApiManager.getRecentApi();
                            if (null != mRecentsApi) {
                                Logger.i(TAG, "send history broadcast");
                                mRecentsApi.sendDeleteVideoHistoryBroadcast(res.parseMap());
                            }
                        }
                    });
                    sendDeleteMsg(true);
                }
            });
            // This runs on the calling thread right away, so it can come before the background
            // delete finishes.
            if (TPlugin.getInstance().isPluginLoaded("recents")) {
                RecentsApi mRecentsApi = PluginApiManager.getRecentApi();
                if (null != mRecentsApi) {
                    Logger.i(TAG, "clear history message");
                    mRecentsApi.clearHistoryMessage(mContext, res.getVideoId());
                }
            }
        }

        // The toast text is the video name followed by a localized suffix, and it is built for app
        // deletions too.
        String videoName = res.getVideoName();
        String toastString = videoName + mContext.getResources().getString(R.string.recent_secondary_toast_delete_one_tip);
        Drawable background = ContextCompat.getDrawable(mContext, 2131231222);
        TCLToast toast = new TCLToast.Builder(mContext)
                .setText(toastString)
                .setBackgroundDrawable(background)
                .create();
        toast.show();
        TCLSoundUtils.playSound(mContext, 14);
    }

    /**
     * Posts what 111 when noData is true and 112 otherwise. handleMessage has no case for either
     * code, so both reach default and return false.
     */
    public void sendDeleteMsg(boolean noData) {
        Log.e(TAG, "sendDeleteMsg");
        if (mHandler != null) {
            Message message = Message.obtain();

            if (noData) {
                message.what = 111;
            } else {
                message.what = 112;
            }

            mHandler.sendMessage(message);
        }

    }

    /**
     * The adapter is filled once, from the whole list inserted at position 0. A null or empty
     * result still marks the load as done, so the empty view can appear.
     */
    @Override
    public void onMovieLoaded(List<GlobalHistoryFavoriteBean> globalHistories) {
        mMovieHistoryLoaded = true;
        if (globalHistories != null && globalHistories.size() > 0) {
            mMovieDataList.addAll(globalHistories);
        }
        mMovieObjectAdapter.addAll(0, mMovieDataList);
        updateView();
    }

    /**
     * App info rows are added only together with a non-empty history list, which keeps
     * mAppInfoList and mAppDataList the same length for index-based deletes.
     */
    @Override
    public void onAppsLoaded(List<GlobalHistoryFavoriteBean> historyData, List<AppInfo> appData) {
        mAppHistoryLoaded = true;
        if (historyData != null && historyData.size() > 0) {
            mAppInfoList.addAll(appData);
            mAppDataList.addAll(historyData);
        }
        mAppObjectAdapter.addAll(0, mAppInfoList);
        updateView();
    }

    /**
     * Runs after each load and does nothing until both have finished. It then removes the loading
     * view and shows the content of whichever tab has focus.
     */
    private void updateView() {
        Logger.i(TAG, "update view start");
        if (!mAppHistoryLoaded || !mMovieHistoryLoaded) {
            Logger.i(TAG, "app loaded:" + mAppHistoryLoaded + " -- movie loaded:" + mMovieHistoryLoaded);
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // isFocused is true only when the tab item itself has focus. During loading focus is still
        // on a tab, so this picks the current tab.
        if (mMovieNavigationItem.isFocused()) {
            updateMovie();
        } else {
            updateApp();
        }
    }

    /**
     * Shows the video grid or its empty view, whichever applies; the app layouts are left
     * unchanged.
     */
    private void updateMovie() {
        Logger.i(TAG, "update movie:" + mMovieNavigationItem.isFocused());
        if (mMovieDataList.isEmpty()) {
            mMovieLayout.setVisibility(View.GONE);
            mNoMovieLayout.setVisibility(View.VISIBLE);
        } else {
            mMovieLayout.setVisibility(View.VISIBLE);
            mNoMovieLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the app grid when there is app history, otherwise the empty view; the movie layouts
     * are left unchanged.
     */
    private void updateApp() {
        Logger.i(TAG, "update app:" + mAppNavigationItem.isFocused());
        if (!mAppDataList.isEmpty()) {
            mAppLayout.setVisibility(View.VISIBLE);
            mNoAppLayout.setVisibility(View.GONE);
        } else {
            mAppLayout.setVisibility(View.GONE);
            mNoAppLayout.setVisibility(View.VISIBLE);
        }
    }
}
