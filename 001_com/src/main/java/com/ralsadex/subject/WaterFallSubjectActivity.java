/*
 * Shows a topic page as a vertical list of rows, where each row holds its own horizontal list of
 * posters. getSubject runs on an IO thread: it reads the intent extras, reports an event, reuses
 * the cached topic JSON or fetches and caches it, then validates and parses it into
 * mSubjectTemplateBean. handlerfinishload builds the rows from that bean when it gets message
 * 1000. dispatchKeyEvent steers the D-pad itself: up/down moves between rows on the outer list,
 * left/right moves the selection inside a row's inner list, and an edge plays a rebound animation.
 * onDestroy releases the attached row holders and drops the listeners and references.
 */
package com.ralsadex.subject;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectTemplateBean;
import com.ralsadex.cyberui.subject.base.util.CheckSubjectJsonUtil;
import com.ralsadex.cyberui.subject.base.util.SubjectHelper;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Topic 瀑布流页面template type =12
 */
public class WaterFallSubjectActivity extends SubjectActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final String TAG = "SUB.wf.";

    /**
     * Outer vertical list; each row is a WaterFallViewHolder that exposes its own inner recycler
     * view through getRecyclerView().
     */
    public TclRecyclerView mItemRecyclerView;
    private WaterFallSubjectAdapter mItemAdapter = null;
    /**
     * One entry per SubjectBean in the topic array, in array order; the adapter is given this same
     * list instance.
     */
    private ArrayList<SubjectBean> mWaterFallPageDataList = new ArrayList<>();

    /**
     * Row count, set only in initRecycleViewData; dispatchKeyEvent treats pageSize - 1 as the last
     * row. While it is 0, both up/down conditions fail (for example, down needs position < -1), so
     * every up/down key is consumed.
     */
    private int pageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initRecycleView, which looks up the list by id.
        setContentView(R.layout.waterfall_subject);
        initRecycleView();

        // 抓取 焦点，方便观察
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    /**
     * Does all loading on the IO pool, so the file and network work stays off the main thread;
     * results return through sendLoadComplete or getSubjectFailed.
     */
    @Override
    protected void getSubject() {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("GetSubject") {
            @Override
            protected void execute() {
                // Without extras the task returns without calling getSubjectFailed, so no rows are
                // ever loaded.
                if (getIntent() == null || getIntent().getExtras() == null) {
                    return;
                }

                // Missing extras fall back to -1 for ids and "" for strings; topicId then selects
                // the cache file and the request body.
                topicId = getIntent().getExtras().getInt("topic", -1);
                templatedId = getIntent().getExtras().getInt("templateId", -1);
                blockId = getIntent().getExtras().getInt("blockId", -1);
                tabId = getIntent().getExtras().getInt("tabId", -1);
                topicStyle = getIntent().getExtras().getInt("topicStyle", -1);
                tabnote = getIntent().getExtras().getString("tabnote", "");
                subjectname = getIntent().getExtras().getString("subjectname", "");
                fromParams = getIntent().getExtras().getString("fromparams", "");

                // Reports the template id, topic id, subject name, tab note and getCurrentCpName()
                // as five parameters.
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("3JK9JO4U22", 5, new String[]{String.valueOf(templatedId), String.valueOf(topicId),
                                subjectname, tabnote, VodCpManager.getInstance().getCurrentCpName()});

                // The cache directory is created first so that saveStringToFile below has
                // somewhere to write.
                File dir = new File(Const.LocalRes.DIR_SUBJECT);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String SUBJECT_FILE_JSON = Const.LocalRes.getSubjectJson(topicId);
                Log.v(TAG, "SUBJECT_FILE_JSON:" + SUBJECT_FILE_JSON);

                // The network is used only when the cached file is missing or fails the check;
                // otherwise the cached file is parsed as it is.
                if (!FileUtils.isExist(SUBJECT_FILE_JSON)
                        || !CheckSubjectJsonUtil.isSubjectJsonCorrect(getApplicationContext(), SUBJECT_FILE_JSON, String.valueOf(topicId))) {
                    boolean netIsOk = NetworkUtil.isNetworkAvailable(getApplicationContext());
                    Log.v(TAG, "netIsOk = " + netIsOk);
                    // With no valid cache and no network there is nothing to show, so the load
                    // fails at once.
                    if (!netIsOk) {
                        Log.v(TAG, "net is not using   ");
                        getSubjectFailed("net is not using", String.valueOf(topicstyle));
                        return;
                    }
                    String url;
                    // topicStyle 12 picks the waterfall endpoint; any other value, including the
                    // -1 default, picks the general subject endpoint.
                    if (12 == topicStyle) {
                        url = Const.ServerUrl.GET_SUBJECT_WATERFALL;
                    } else {
                        url = Const.ServerUrl.GET_SUBJECT;
                    }
                    Log.v(TAG, "url   " + url);
                    StringBuffer sb = new StringBuffer();
                    String subjectJsonStr = HttpUtils.postHttpSync(SubjectHelper.genSubjectReqFormBody(topicId, templatedId), url, sb);
                    Log.i(TAG, "subjectJsonStr is:" + subjectJsonStr);
                    // A null or empty body fails; any other body is cached, and its MD5 is stored
                    // in shared preferences under the topic id.
                    if (subjectJsonStr == null || subjectJsonStr.length() <= 0) {
                        getSubjectFailed("doGet json is null", String.valueOf(topicstyle));
                        return;
                    } else {
                        FileUtils.saveStringToFile(subjectJsonStr, SUBJECT_FILE_JSON);
                        SpUtl.writeSubjectSP(getApplicationContext(), String.valueOf(topicId), Md5Utils.stringToMD5(subjectJsonStr));
                    }
                }

                try {
                    // The same check runs again on whichever file is now present, so a freshly
                    // downloaded body must also pass before it is parsed.
                    boolean checkSubjectRes = CheckSubjectJsonUtil.isSubjectJsonCorrect(getApplicationContext(), SUBJECT_FILE_JSON, String.valueOf(topicId));
                    if (checkSubjectRes) {
                        mSubjectTemplateBean = GsonFormatUtil.getResultFromJsonFile(SUBJECT_FILE_JSON, SubjectTemplateBean.class);
                        // A topic array that is null or empty counts as a failure, since the page
                        // would have no rows.
                        if (mSubjectTemplateBean == null || mSubjectTemplateBean.getTopic() == null || mSubjectTemplateBean.getTopic().length == 0) {
                            getSubjectFailed("resource is null", String.valueOf(topicstyle));
                            return;
                        }
                    } else {
                        getSubjectFailed("resource is not check ok", String.valueOf(topicstyle));
                        return;
                    }
                    sendLoadComplete();
                } catch (Exception e) {
                    getSubjectFailed("Exception", String.valueOf(topicstyle));
                }
            }
        });
    }

    /**
     * Sets up the outer list with a vertical LinearLayoutManager and turns off rebound and elastic
     * scrolling, so edge feedback comes only from dispatchKeyEvent.
     */
    private void initRecycleView() {
        mItemRecyclerView = (TclRecyclerView) findViewById(R.id.waterfall_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mItemRecyclerView.setLayoutManager(layoutManager);
        mItemAdapter = new WaterFallSubjectAdapter();
        mItemRecyclerView.setAdapter(mItemAdapter);

        // The density is only logged and is not used for layout.
        int desiredDpi = getResources().getDisplayMetrics().densityDpi;
        Log.i(TAG, "-----  ------------ densDpi = " + desiredDpi);
        mItemRecyclerView.setEnableRebound(false);
        mItemRecyclerView.setIsRollWithElastic(false);

        // When a row becomes selected, its inner list is reset to position 0, so moving up or down
        // always lands on the row's first poster.
        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, long id, Rect rect) {
                Log.i(TAG, "-----11 onItemSelected ------------ position = " + position + ", viewHolder = " + viewHolder);

                if (viewHolder == null || !(viewHolder instanceof WaterFallSubjectAdapter.WaterFallViewHolder)) {
                    return;
                }

                WaterFallSubjectAdapter.WaterFallViewHolder waterFallViewHolder = (WaterFallSubjectAdapter.WaterFallViewHolder) viewHolder;
                if (waterFallViewHolder.getRecyclerView() == null) {
                    return;
                }
                waterFallViewHolder.getRecyclerView().setSelectedAdapterPosition(0);
            }

            @Override
            public void onNothingSelected(TclRecyclerView parent) {
                Log.i(TAG, "-----11 onNothingSelected ------------ ////// lose focus //////--------");
            }
        });

        // A click opens the poster that has focus in the clicked row's inner list, then makes the
        // clicked row the selected row if it is not already.
        mItemRecyclerView.setOnItemClickListener((parent, viewHolder, position, id) -> {
            if (viewHolder != null && viewHolder instanceof WaterFallSubjectAdapter.WaterFallViewHolder) {
                WaterFallSubjectAdapter.WaterFallViewHolder waterFallViewHolder = (WaterFallSubjectAdapter.WaterFallViewHolder) viewHolder;
                WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder itemVh = waterFallViewHolder.getFocusedItemHolder();
                if (itemVh != null && itemVh.getResBean() != null) {
                    onClickView(itemVh.getResBean());
                }
            }

            if (position != mItemRecyclerView.getSelectedAdapterPosition()) {
                mItemRecyclerView.setSelectedAdapterPosition(position);
            }
        });
        // Selects row 0 before any data arrives, so the first row is the one selected once rows
        // appear.
        mItemRecyclerView.setSelectedAdapterPosition(0);
    }

    /**
     * Copies the parsed topic array into the row list and refreshes the adapter; it does nothing
     * when the bean or its topic array is null.
     */
    private void initRecycleViewData() {
        if (mSubjectTemplateBean == null) {
            return;
        }

        if (mSubjectTemplateBean.getTopic() == null) {
            return;
        }
        // Clearing first means a second load replaces the rows rather than appending to them.
        mWaterFallPageDataList.clear();

        pageSize = mSubjectTemplateBean.getTopic().length;
        for (int i = 0; i < pageSize; i++) {
            SubjectBean subjectBean = mSubjectTemplateBean.getTopic()[i];
            mWaterFallPageDataList.add(subjectBean);
        }

        mItemAdapter.setSubjectData(mWaterFallPageDataList);
        mItemAdapter.notifyDataSetChanged();
        // The list turns focusable in a post once it has rows; then it takes the focus (the window
        // focus may have come before, when it could not).
        mItemRecyclerView.post(mItemRecyclerView::requestFocus);

        mItemRecyclerView.showInitAnimator();
    }

    /**
     * Cleanup runs after super.onDestroy; the focus-listener removal sits inside the null check,
     * so it runs only while the list is still set.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        if (mItemRecyclerView != null) {
            // Only the attached children are visited; holders outside the current child views are
            // not released here.
            int count = mItemRecyclerView.getChildCount();
            Log.i(TAG, "onDestroy count:" + count);
            for (int i = 0; i < count; i++) {
                View child = mItemRecyclerView.getChildAt(i);
                if (null != child) {
                    RecyclerView.ViewHolder temp = mItemRecyclerView.getChildViewHolder(child);
                    if (temp instanceof WaterFallSubjectAdapter.WaterFallViewHolder) {
                        WaterFallSubjectAdapter.WaterFallViewHolder vh = (WaterFallSubjectAdapter.WaterFallViewHolder) temp;
                        Log.i(TAG, "onDestroy releaseOnRecycled: child.vh.index = " + vh.getIndex() + ", do = vh.releaseOnRecycled();");
                        vh.releaseOnRecycled();
                    }
                } else {
                    Log.i(TAG, "onDestroy releaseOnRecycled: child = null, index = " + i);
                }
            }
            mItemRecyclerView.removeAllViews();
            mItemRecyclerView.setOnItemClickListener(null);
            mItemRecyclerView.setOnItemSelectedListener(null);

            mItemRecyclerView = null;
            mItemAdapter = null;
            mWaterFallPageDataList.clear();
            mWaterFallPageDataList = null;

            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
    }


    /**
     * Only ACTION_DOWN is handled here; key-up events and all other keys go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // Example with pageSize 3: at row 1, DOWN passes (1 < 2) and reaches the outer list;
            // at row 2, DOWN fails both tests and falls into the rebound branch; at row 0, UP
            // fails (0 > 0 is false) and also rebounds.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mItemRecyclerView.getSelectedAdapterPosition() >= 0
                        && mItemRecyclerView.getSelectedAdapterPosition() < pageSize - 1
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN //focus is not at the end and you want to down , then dispatch key down event to recyclerview
                        || mItemRecyclerView.getSelectedAdapterPosition() > 0
                        && mItemRecyclerView.getSelectedAdapterPosition() <= pageSize - 1
                        && keyCode == KeyEvent.KEYCODE_DPAD_UP) {//and focus is not at the first and you want to up ,then dispatch key up event
                    Log.i(TAG, "---------action = " + action + ", ---------mItemRecyclerView.requestFocus(), FOCUS_BLOCK_DESCENDANTS up down ");
                    // Blocking descendant focus makes the outer list hold the focus itself, so the
                    // key that then reaches super.dispatchKeyEvent moves the row selection instead
                    // of a poster inside a row.
                    mItemRecyclerView.setDescendantFocusability(TclRecyclerView.FOCUS_BLOCK_DESCENDANTS);
                    if (!mItemRecyclerView.isFocused()) {
                        mItemRecyclerView.requestFocus();// 父控件请求焦点
                    }
                } else {//focus is at the first or last row: consume the key and play the rebound animation on the selected item
                    // The row holder is taken from the first attached child view; the key is
                    // consumed whether or not an animation plays.
                    if (mItemRecyclerView.getChildCount() > 0) {
                        TclRecyclerView.ViewHolder vh = mItemRecyclerView.getChildViewHolder(mItemRecyclerView.getChildAt(0));
                        if (vh instanceof WaterFallSubjectAdapter.WaterFallViewHolder) {
                            WaterFallSubjectAdapter.WaterFallViewHolder wfvh = (WaterFallSubjectAdapter.WaterFallViewHolder) vh;
                            if (wfvh.getRecyclerView() != null) {
                                int posChild = wfvh.getRecyclerView().getSelectedAdapterPosition();
                                // At the last row only DOWN rebounds; reaching the row-0 branch
                                // means the key was UP, because a one-row page matches the
                                // last-row test first.
                                if (mItemRecyclerView.getSelectedAdapterPosition() == pageSize - 1) {
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                        RecyclerView.ViewHolder itemVh = wfvh.getRecyclerView().findViewHolderForAdapterPosition(posChild);
                                        if (itemVh != null) {
                                            BlockAnimUtil.rebound(itemVh.itemView, BlockAnimUtil.DOWN);
                                        }
                                    }
                                } else if (mItemRecyclerView.getSelectedAdapterPosition() == 0) {
                                    RecyclerView.ViewHolder itemVh = wfvh.getRecyclerView().findViewHolderForAdapterPosition(posChild);
                                    if (itemVh != null)
                                        BlockAnimUtil.rebound(itemVh.itemView, BlockAnimUtil.UP);
                                }
                            }
                        }
                    }
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Log.i(TAG, "---------action = " + action + ", ---------FOCUS_AFTER_DESCENDANTS, left right ");
                Log.i(TAG, "----//////////////---dispatchKeyEvent ---left right---------RecyclerView.getChildCount() = " + mItemRecyclerView.getChildCount());
                if (mItemRecyclerView.getChildCount() > 0) {// 分发LEFT/RIGHT事件给到ChildView中
                    TclRecyclerView.ViewHolder vh = mItemRecyclerView.getChildViewHolder(mItemRecyclerView.getChildAt(0));
                    if (vh instanceof WaterFallSubjectAdapter.WaterFallViewHolder) {
                        WaterFallSubjectAdapter.WaterFallViewHolder wfvh = (WaterFallSubjectAdapter.WaterFallViewHolder) vh;
                        if (wfvh.getRecyclerView() != null) {
                            int posChild = wfvh.getRecyclerView().getSelectedAdapterPosition();
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // RIGHT needs the inner adapter for its item count; if the adapter
                                // is null, nothing moves but the key is still consumed.
                                if (wfvh.getRecyclerView().getAdapter() != null) {
                                    int count = wfvh.getRecyclerView().getAdapter().getItemCount();
                                    // Example with 5 posters: at posChild 3, RIGHT selects 4 and
                                    // plays the key sound; at posChild 4 (4 < 4 is false) the
                                    // poster rebounds to the right.
                                    if (posChild < count - 1) {
                                        wfvh.getRecyclerView().setSelectedAdapterPosition(++posChild);
                                        TCLSoundUtils.playKeyEventSound(this, event);
                                    } else {
                                        RecyclerView.ViewHolder itemVh = wfvh.getRecyclerView().findViewHolderForAdapterPosition(posChild);
                                        if (itemVh != null) {
                                            BlockAnimUtil.rebound(itemVh.itemView, BlockAnimUtil.RIGHT);
                                        }
                                    }
                                }
                            } else {
                                // LEFT stops at position 0; there the poster rebounds to the left
                                // instead of moving.
                                if (posChild > 0) {
                                    wfvh.getRecyclerView().setSelectedAdapterPosition(--posChild);
                                    TCLSoundUtils.playKeyEventSound(this, event);
                                } else {
                                    RecyclerView.ViewHolder itemVh = wfvh.getRecyclerView().findViewHolderForAdapterPosition(posChild);
                                    if (itemVh != null) {
                                        BlockAnimUtil.rebound(itemVh.itemView, BlockAnimUtil.LEFT);
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 执行每个view 的点击操作
     *
     * @param resBean
     */
    private void onClickView(SubjectResourceBean resBean) {
        // A null bean is ignored, and exceptions from doItemOnClick are caught and printed, so a
        // bad item does not end the activity.
        if (resBean == null) {
            return;
        }

        try {
            Log.v(TAG, "mBean.getResId()=" + resBean.getResId());
            doItemOnClick(resBean, "launcher_subject_waterfall");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only message 1000 builds the list; any other message is ignored.
     */
    @Override
    protected void handlerfinishload(Message msg) {
        if (1000 == msg.what) {
            initRecycleViewData();
        }
    }

    /**
     * Intentionally empty for this page: it frees no bitmaps.
     */
    @Override
    public void recylceResourceBitmap() {
    }

    /**
     * Always returns 0, whatever is selected.
     */
    @Override
    public int getCurrResourceId() {
        return 0;
    }

    /**
     * On every call, the Play Core helper loads installed split resources into the base Resources
     * before they are returned.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Only logs focus moves; getResourceEntryName throws NotFoundException for a view without a
     * resource id, so that case is logged as a warning.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        try {
            Log.i(TAG, "onGlobalFocusChanged, old:" + buildViewStr(oldFocus) + " new:" + buildViewStr(newFocus));
        } catch (Resources.NotFoundException err) {
            Log.w(TAG, "onGlobalFocusChanged, err = " + err.toString());
        }
    }

    /**
     * Builds "id/entryName" for a view, or "" for null.
     */
    private String buildViewStr(View v) {
        if (v == null) {
            return "";
        }
        return v.getId() + "/" + getResources().getResourceEntryName(v.getId());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mItemRecyclerView is checked for null because onDestroy clears it, and a focus change
        // can still arrive after that.
        if (hasFocus) {
            if (mItemRecyclerView != null && !mItemRecyclerView.isFocused()) {
                mItemRecyclerView.requestFocus();// 父控件请求焦点
            }
        }
    }
}
