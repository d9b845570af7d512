/*
 * Shows a subject page as a single horizontal row of posters, with voice-control scenes on top of
 * it. The SubjectActivity base class loads mResourceBean and then calls handlerfinishload, which
 * builds the RecyclerView, starts loading the background, and slides the row in. list_offset
 * tracks the first poster of the current six-poster page. The page-scroll methods use it together
 * with posterDistance and itemCount, and onQueryPosition reads it, so these must stay in step with
 * the real scroll position. The voice callbacks (onQuery, onExecute, onExecutePosition,
 * onQueryPosition) match commands against item titles and open an item through doItemOnClick.
 */
package com.ralsadex.subject;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.impl.ExposeReportScrollListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalSubjectActivity extends SubjectActivity implements ImageLoadingListener, OnItemSelectedListener, OnItemClickListener, ITSceneListener, IPositionListener {

    private static final String TAG = "SUB.H.";
    private TclRecyclerView mHorizontalRecyclerView;
    /**
     * Selected adapter position as captured by the page-scroll methods. It stays 0 until one of
     * them runs.
     */
    private int currFocusItem;
    /**
     * Pixel stride of one poster (item width plus right margin). It is set in initUI and
     * multiplied by poster counts to get scroll distances.
     */
    private int posterDistance = 0;
    /**
     * Index of the first poster in the current six-poster page. It is changed only by
     * scrollPrePage and scrollNextPage.
     */
    private int list_offset = 0;
    /**
     * Snapshot of mResourceBean.size() taken in initUI. The paging and recycle loops use this
     * snapshot, not the live list size.
     */
    private int itemCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ViewGroup)getWindow().getDecorView()).setClipChildren(false);
        ((ViewGroup)getWindow().getDecorView()).setClipToPadding(false);
        setContentView(R.layout.horizontal_subject);
        topicstyle = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch runs unchanged. Only its result is logged before being returned.
        boolean result = super.dispatchKeyEvent(event);
        Logger.v(TAG, "dispatchKeyEvent code:" + event.getKeyCode()+ " action:" + event.getAction() + " result:" + result);
        return result;
    }

    private void initUI() {
        // For example, a 300 px item width plus a 20 px right margin gives 320 px, so a full page
        // of 6 posters scrolls 1920 px.
        posterDistance = (int) getResources().getDimension(R.dimen.horizontalitem_width) + (int) getResources().getDimension(R.dimen.horizontalitem_marginright);
        setBgUrlPosition();
        mHorizontalRecyclerView = findViewById(R.id.horizontal_recyclerview);
        // The list starts fully transparent; startInitAnimator fades it in and slides it up.
        mHorizontalRecyclerView.setAlpha(0);
        mHorizontalRecyclerView.setFocusable(true);
        mHorizontalRecyclerView.setFocusableInTouchMode(true);
        // Focus stays on the RecyclerView itself rather than on the item views. The selected item
        // is tracked through setSelectedAdapterPosition and onItemSelected instead.
        mHorizontalRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This activity is passed as the second argument. As an ImageLoadingListener, its
        // onLoading callbacks below react to image loads.
        LoadBaImage(getApplicationContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets mResourceBean itself, so the adapter and this activity's title lookups
        // index the same list.
        HorizontalSubjectAdapter tclRecyclerViewAdapter = new HorizontalSubjectAdapter(HorizontalSubjectActivity.this, mResourceBean);
        itemCount = mResourceBean.size();
        mHorizontalRecyclerView.setAdapter(tclRecyclerViewAdapter);
        mHorizontalRecyclerView.setSelectedAdapterPosition(0);
        mHorizontalRecyclerView.setOnItemClickListener(this);
        mHorizontalRecyclerView.setOnItemSelectedListener(this);
        mHorizontalRecyclerView.addOnScrollListener(new ExposeReportScrollListener());
        startInitAnimator();
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        Logger.d(TAG, "onLoadingFailed:" + reason.toString());
        IReportApi iReportApi = CA.of(IReportApi.class);
        iReportApi.getBIReportApi().reportImageLoadedError(imageUri, reason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Only the bitmap for the current background URL is used. It is scaled through zoomImage,
        // and bgFlag records that a background was applied.
        if (bitmap != null && imageUri != null && imageUri.equals(bgUrl)) {
            bgFlag = true;
            setBackGroundDrawable(new BitmapDrawable(getResources(), zoomImage(bitmap)));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }


    @Override
    protected void handlerfinishload(Message msg) {
        initUI();
    }

    @Override
    public void onItemClick(TclRecyclerView parent, RecyclerView.ViewHolder itemHolder, int position, long id) {
        try {
            // Errors such as a position outside mResourceBean are caught and logged, so a bad
            // click does not crash the activity.
            doItemOnClick(mResourceBean.get(position), "launcher_subject_horizontal");
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e, 5));
        }
    }
    @Override
    public void onNothingSelected(TclRecyclerView parent) {

    }

    HorizontalSubjectAdapter.HorizontalHolder lastSelectedItem=null;

    @Override
    public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder itemHolder, int position, long id, Rect from) {
        // The previously selected holder is cleared first, so at most one poster shows as
        // selected. A null holder therefore leaves nothing selected.
        if (null!=lastSelectedItem){
            lastSelectedItem.setSelected(false);
        }
        if (null!=itemHolder){
                ((HorizontalSubjectAdapter.HorizontalHolder)itemHolder).setSelected(true);
                lastSelectedItem=(HorizontalSubjectAdapter.HorizontalHolder) itemHolder;
            }

    }
    /**
     * One animator instance per activity. It is cancelled before it is started.
     */
    ValueAnimator initAnimator = ValueAnimator.ofFloat(0, 1);
    private void startInitAnimator() {
        initAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        initAnimator.setDuration(500);
        initAnimator.cancel();
        // The start Y is captured once, so every frame is relative to the laid-out position. At
        // value 0.5 the row sits 100 px below it with alpha 0.5, and at 1 it is back in place and
        // fully opaque.
        final float position = mHorizontalRecyclerView.getY();
        initAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mHorizontalRecyclerView.setY(position + (1 - value) * 200);
            mHorizontalRecyclerView.setAlpha(value);
        });
        initAnimator.start();
    }

    public int getCurrResourceId() {
        // Reads currFocusItem, which the page-scroll methods update, so the value can lag behind
        // the selection set by focus movement.
        return mResourceBean.get(currFocusItem).getResId();
    }


    public void recylceResourceBitmap() {
        Logger.d(TAG, "recylceResourceBitmap count:" + itemCount);
        // getChildAt only returns attached children, which are usually fewer than itemCount, so
        // the loop stops at the first null child. The cast holds because the adapter creates only
        // HorizontalItemView items.
        for (int i = 0; i < itemCount; ++i) {
            HorizontalItemView poster = (HorizontalItemView) mHorizontalRecyclerView.getChildAt(i);
            if (null == poster){
                return;
            }
            poster.releaseImageViewResouce();
        }
    }


    public void scrollPrePage() {
        // The scroll distance and the selection move by the same number of posters, so the focused
        // poster keeps its slot on screen.
        currFocusItem = mHorizontalRecyclerView.getSelectedAdapterPosition();
        int delta_y = 0;
        if (list_offset - 6 >= 0) { // 可以向前翻一整页
            list_offset -=6;
            // 向前滚动6个海报
            delta_y = posterDistance * 6;
            mHorizontalRecyclerView.smoothScrollBy(-delta_y, 0);
            mHorizontalRecyclerView.setSelectedAdapterPosition(currFocusItem - 6);
        } else if (list_offset > 0) { // 只能回到第一个海报
            // Here the value is a poster count, not pixels. For example, with list_offset 4 the
            // row moves back 4 × posterDistance px and the selection moves back 4.
            delta_y = list_offset;
            list_offset = 0;
            int delta_pixel = delta_y * posterDistance;
            mHorizontalRecyclerView.smoothScrollBy(-delta_pixel, 0); // 向前滚动
            mHorizontalRecyclerView.setSelectedAdapterPosition(currFocusItem - delta_y);
        }
    }

    public void scrollNextPage() {
        currFocusItem = mHorizontalRecyclerView.getSelectedAdapterPosition();
        int delta_y = 0;
        // list_offset + 5 is the last poster of the six-wide page, and it may reach at most
        // itemCount - 2. With itemCount 20, offsets go 0 → 6 → 12 (11 and 17 ≤ 18), then 12 → 13
        // by the remainder 18 - 17 = 1. After that the remainder is 0 and nothing moves.
        if (list_offset + 5 + 6 <= itemCount - 2) { // 可以滚动6个海报
            list_offset +=6;
            delta_y = posterDistance * 6;
            mHorizontalRecyclerView.smoothScrollBy(delta_y, 0);
            mHorizontalRecyclerView.setSelectedAdapterPosition(currFocusItem + 6);
        } else {
            delta_y = itemCount - 2 - (list_offset + 5);
            if (delta_y > 0) {
                list_offset +=delta_y;
                int delta_pixel = delta_y * posterDistance;
                mHorizontalRecyclerView.smoothScrollBy(delta_pixel, 0);
                mHorizontalRecyclerView.setSelectedAdapterPosition(currFocusItem + delta_y);
            }
        }
    }

    /**
     * Builds a comma-separated list of "title": [ "title" ] pairs, ending with a pageControl
     * entry, without outer braces. For titles A and B the result is "A": [ "A" ],"B": [ "B"
     * ],"pageControl":["$P(PAGE)"]. An empty list returns null.
     */
    public String onQuery() {
        int num = mResourceBean.size();
        if (num < 1) {
            Logger.d(TAG, "onQuery return:" + num);
            return null;
        }
        int i = 0;
        StringBuilder sb = new StringBuilder();

        while (i < num - 1) {
            sb.append("\"");
            sb.append(mResourceBean.get(i).getTitle());
            sb.append("\"");
            sb.append(": [ ");
            sb.append("\"").append(mResourceBean.get(i).getTitle()).append("\" ],");
            i++;
        }
        sb.append("\"");
        sb.append(mResourceBean.get(num - 1).getTitle());
        sb.append("\"");
        sb.append(": [ ");
        sb.append("\"").append(mResourceBean.get(num - 1).getTitle()).append("\" ],");
        sb.append("\"pageControl\"");
        sb.append(":");
        sb.append("[\"$P(PAGE)\"]");
        Logger.v(TAG, "onQuery:" + sb.toString());
        return sb.toString();
    }

    /**
     * Callback to handle voice command.
     *
     * @param intent voice command.
     */
    public void onExecute(Intent intent) {
        Logger.d(TAG, "Xiri onExecute()==>" + intent.toString());
        // Intents whose _scene extra is not this activity's class name, or that have no _command,
        // are ignored.
        if (!intent.hasExtra("_scene") || !"com.ralsadex.subject.HorizontalSubjectActivity".equals(intent.getStringExtra("_scene")) || !intent.hasExtra("_command")) {
            return;
        }

        String command = intent.getStringExtra("_command");
        Logger.d(TAG, "Xiri onExecute()==>command:" + command);
        if (null != command && command.equals("page")) {
            String action = intent.getStringExtra("_action");
            Logger.d(TAG, "command page,,,, action = " + action);

            // Only the PREV and NEXT actions turn pages; any other action does nothing.
            if ("PREV".equals(action)) {
                scrollPrePage();
            } else if ("NEXT".equals(action)) {
                scrollNextPage();
            }
        } else {
            // 按标题匹配并打开对应条目
            int count = mResourceBean.size();
            for (int i = 0; i < count; ++i) {
                // The command must equal a title exactly. Only the first matching item is opened.
                if ((null != command && command.equals(mResourceBean.get(i).getTitle()))) {
                    doItemOnClick(mResourceBean.get(i), "launcher_subject_horizontal");
                    return;
                }
            }
        }
    }

    /**
     * Callback to handle single position voice command.
     *
     * @param intent voice command。
     */
    public void onExecutePosition(Intent intent) {
        int row = 1;
        int column = 1;
        int position = 1;
        String positionName = "";
        try {
            // Defaults of 1 stay in place if reading an extra throws. Row, column and number are
            // only logged; the item is chosen solely by position_key.
            column = intent.getIntExtra("col", 1);
            row = intent.getIntExtra("row", 1);
            position = intent.getIntExtra("num", 1);
            if (intent.hasExtra("position_key")) {
                positionName = intent.getStringExtra("position_key");
            }
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e, 5));
        }
        Logger.i(TAG, "the position == " + position);
        Logger.i(TAG, "第 : " + row + "行");
        Logger.i(TAG, "第 : : " + column + "列");
        Logger.i(TAG, "the positionName == " + positionName);
        if (TextUtils.isEmpty(positionName)) {
            return;
        }
        int count = mResourceBean.size();
        for (int i = 0; i < count; ++i) {
            if ((null != positionName && positionName.equals(mResourceBean.get(i).getTitle()))) {
                doItemOnClick(mResourceBean.get(i), "launcher_subject_horizontal");
                break;
            }
        }
    }

    /**
     * Callback to query the positions of the visible items.
     *
     * @return JSON of the visible items, or null when there are none.
     */
    public String onQueryPosition() {
        int num = mResourceBean.size();
        if (num < 1) {
            Logger.i(TAG, "onQueryPosition");
            return null;
        }

        // 每页6个海报
        JSONObject jsonresult = new JSONObject();
        String blockName;
        // At most six entries, starting at list_offset. Since i < 6, the row y is always 1, and
        // the column x and the index are both i + 1. For example, with list_offset 6 and 10 items,
        // titles 6 to 9 get columns 1 to 4.
        for (int i = 0; i < 6; ++i) {
            if (list_offset + i >= num) { // 超过当前列表的最大值就直接跳出循环
                break;
            }

            int x, y, index;
            y = ((i) / 6) + 1;
            x = (i) % 6 + 1;
            index = i + 1;
            blockName = mResourceBean.get(i+list_offset).getTitle();
            Logger.i(
                    TAG,
                    "y = "
                            + y
                            +", x = "
                            + x
                            +", index = "
                            + index
                            +", i = "
                            + i
                            +", list_offset = "
                            + list_offset
                            +", blockName = "
                            + blockName);

            JSONObject jittenmap = new JSONObject();
            try {
                // Each entry stores the row value under "x" and the column value under "y".
                jittenmap.put("x", y);
                jittenmap.put("y", x);
                jittenmap.put("index", index);
                // Entries are keyed by title, so a repeated title replaces the earlier entry in
                // the result.
                jsonresult.put(blockName, jittenmap);
            } catch (JSONException e) {
                Logger.d(TAG, Logger.getStackTraceString(e, 5));
            }
        }
        Logger.i(TAG, "Xiri:" + jsonresult.toString());
        return jsonresult.toString();
    }

    @Override
    public String getExposePageType() {
        return "horizontal";
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        // Hands this activity to the base class as the voice scene handler, backed by onQuery and
        // onExecute.
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    @Override
    public Resources getResources() {
        // Each lookup first runs SplitInstallHelper.loadResources on the base resources, so
        // resources from installed splits can be found through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
