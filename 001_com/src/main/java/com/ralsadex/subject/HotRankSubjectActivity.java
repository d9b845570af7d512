/*
 * Shows a six-column vertical grid of hot-rank entries, opens the chosen entry, and answers voice
 * queries and commands about what is on screen. onCreate builds the grid and restores the saved
 * selection. When the inherited loader posts LOADCOMPLETE, handlerfinishload turns mResourceBean
 * into adapter beans, refreshes the adapter and starts the background image load, which this
 * activity receives as its own ImageLoadingListener. Selection callbacks keep mCurrentPos and
 * mLastHolder current; the scroll listener reads mCurrentPos to toggle clipping, and the focus
 * handler reads mLastHolder. Voice paging turns the first visible adapter position into 1-based
 * rows and moves the selection two rows at a time.
 */
package com.ralsadex.subject;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.image.GlideImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.impl.ExposeReportScrollListener;
import com.ralsadex.subject.adapter.HotRankSubjectAdapter;
import com.ralsadex.subject.entity.HotRankSubjectAdapterBean;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.poster.TCLPoster;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热播榜单页面
 */
public class HotRankSubjectActivity extends SubjectActivity implements ImageLoadingListener, ITSceneListener, IPositionListener {
    /**
     * Also the divisor that turns an adapter position into a row in scrollPrePage and
     * scrollNextPage.
     */
    private final int Item_SPAN_COUNT = 6; //一行的单元格数量

    public TclRecyclerView mItemRecyclerView;
    private HotRankSubjectAdapter mItemAdapter;

    private final String TAG = "SUB.hot.";
    /**
     * The holder that currently has focus scaling; it is set by the selection listener and
     * restored to normal scale when another holder is selected.
     */
    private HotRankSubjectAdapter.MoreRecomViewHolder mLastHolder = null;
    /**
     * The adapter position of the last selection; the scroll listener reads it, and only the value
     * 0 changes clipping.
     */
    private int mCurrentPos;
    private ViewGroup mRootView;
    /**
     * The adapter's data; it is rebuilt by initData on each LOADCOMPLETE and indexed by adapter
     * position in the click and voice handlers.
     */
    private ArrayList<HotRankSubjectAdapterBean> mSubjectItemData = new ArrayList<>();
    private final String STATE_POS = "focus_position";
    /**
     * The number of rows that one voice page command moves the selection.
     */
    private final int ROWS_PUR_SCORLL = 2;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, " onSaveInstanceState outState = " + outState);
        if (mItemRecyclerView != null) {
            // Stores the selected adapter position, so a recreated activity can select the same
            // entry again.
            int pos = mItemRecyclerView.getSelectedAdapterPosition();
            Log.v(TAG, " onSaveInstanceState pos = " + pos);
            outState.putInt(STATE_POS, pos);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotrank_subject);
        mRootView = (ViewGroup) findViewById(R.id.root_view);
        initRecycleView();
        // getInt returns 0 when the key is missing, and initRecycleView already selects 0, so only
        // a positive saved position needs to be applied.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt(STATE_POS);
            Log.v(TAG, "HotRankSubjectActivity onCreate() getInt lastPos = " + pos);
            if (pos > 0 && mItemRecyclerView != null) {
                mItemRecyclerView.setSelectedAdapterPosition(pos);
            }
        }
        //热榜类型
        topicstyle = 4;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != event) {
            Log.v(TAG, "----- dispatchKeyEvent --- KeyCode = " + event.getKeyCode()
                    + ", Action = " + event.getAction());
        }
        // Passes every key event to the image helper before normal dispatch; the result returned
        // is still the one from super.
        GlideImageLoaderUtil.dispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    //初始化数据
    private void initData() {
        TCLTextView mTitle = (TCLTextView) findViewById(R.id.imgbg_tv);
        mTitle.setIncludeFontPadding(false);
        // Uses only the first topic's title; when it is empty, the title view keeps the text it
        // already has from the layout.
        if (!TextUtils.isEmpty(mSubjectTemplateBean.getTopic()[0].getTitle())) {
            //有资源时，更新Title
            mTitle.setText(mSubjectTemplateBean.getTopic()[0].getTitle());
        }
        mTitle.setVisibility(View.VISIBLE);
        // Clearing first means a second LOADCOMPLETE replaces the entries instead of adding them
        // again.
        mSubjectItemData.clear();
        final int size = mResourceBean.size();
        for (int i = 0; i < size; i++) {
            final SubjectResourceBean subjectResourceBean = mResourceBean.get(i);
            // Each bean receives the total count and its own index along with the resource, so
            // indexes run from 0 to size-1.
            final HotRankSubjectAdapterBean subjectAdapterBean = new HotRankSubjectAdapterBean(subjectResourceBean, size, i);
            mSubjectItemData.add(subjectAdapterBean);
        }
    }

    private void initRecycleView() {
        mItemRecyclerView = (TclRecyclerView) findViewById(R.id.item_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, Item_SPAN_COUNT);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mItemRecyclerView.setLayoutManager(layoutManager);
        mItemAdapter = new HotRankSubjectAdapter();
        mItemRecyclerView.setAdapter(mItemAdapter);
        // Keeps up to five off-screen item views ready for reuse before they are sent back to the
        // pool.
        mItemRecyclerView.setItemViewCacheSize(5);
        mItemRecyclerView.setFocusMovedByZ(true);
        // Exposure reporting is attached as a listener separate from the clipping listener below;
        // RecyclerView calls each one.
        mItemRecyclerView.addOnScrollListener(new ExposeReportScrollListener());
        mItemRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clipping is turned off only when scrolling has stopped and entry 0 is selected.
                // Any other state, including active scrolling, turns clipping on again for the
                // root.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mCurrentPos == 0) {
                    mRootView.setClipChildren(false);
                    mRootView.setClipToPadding(false);
                } else {
                    mRootView.setClipChildren(true);
                    mRootView.setClipToPadding(true);
                }
            }
        });

        imgBg = (ImageView) findViewById(R.id.imghbg);

        ImgPic = (ImageView) findViewById(R.id.imghpic);

        imgFg = (ImageView) findViewById(R.id.imghfg);

        Log.v(TAG, "-----  ------------ densDpi = " + getResources().getDisplayMetrics().densityDpi);
        // Starts the selection at the first entry; onCreate may then replace it with a saved
        // position.
        mItemRecyclerView.setSelectedAdapterPosition(0);
        mItemRecyclerView.setIsRollWithElastic(false);
        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(TclRecyclerView tclRecyclerView, RecyclerView.ViewHolder holder, int position, long id, Rect rect) {
                mCurrentPos = position;

                // Casting to MoreRecomViewHolder means every selected holder must be of that type.
                // The old holder is scaled back first, so only one entry stays enlarged.
                if (holder != null && holder.itemView != null) {
                    if (mLastHolder != null) {
                        mLastHolder.normalScale();
                    }
                    mLastHolder = (HotRankSubjectAdapter.MoreRecomViewHolder) holder;
                    mLastHolder.focusScale();
                }
            }

            @Override
            public void onNothingSelected(TclRecyclerView tclRecyclerView) {

            }
        });

        mItemRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(TclRecyclerView parent, RecyclerView.ViewHolder holder, int position, long id) {

                if (holder != null && holder.itemView != null) {
                    // Animates the selection frame view against the clicked item view before the
                    // entry opens.
                    AnimationUtil.startShrinkAnim(mItemRecyclerView.getSelectedRectView(), holder.itemView);
                }

                // Moves the selection to the clicked position when it differs, so the frame and
                // mCurrentPos match the opened entry.
                if (position != mItemRecyclerView.getSelectedAdapterPosition()) {
                    mItemRecyclerView.setSelectedAdapterPosition(position);
                }
                // The position indexes mSubjectItemData directly, so it must lie inside the data
                // the adapter was given.
                onClickView(mSubjectItemData.get(position).getSubjectResourceBean());
            }
        });
    }

    public void onClickView(SubjectResourceBean bean) {
        // A null bean is ignored. Exceptions from opening the entry are printed and not passed on
        // to the caller.
        if (bean == null) {
            return;
        }

        try {
            Log.d("dbg--", "mBean.getResId()=" + bean.getResId());
            // Every open from this page, whether by click or by voice, passes the same source tag.
            doItemOnClick(bean, "launcher_subject_hotrank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handlerfinishload(Message msg) {
        if (msg.what == LOADCOMPLETE) {

            // The list must be rebuilt before it is handed to the adapter and before
            // notifyDataSetChanged redraws the grid.
            initData();
            mItemAdapter.setSubjectData(mSubjectItemData);
            mItemAdapter.notifyDataSetChanged();

            // Runs before the image load, because onLoadingComplete compares the loaded URI with
            // bgUrl and places the image at bgPosition.
            setBgUrlPosition();

            // 加载背景图
            LoadBaImage(getApplicationContext(), this);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        if (loadedImage != null) {

            // Only the image whose URI equals bgUrl becomes the background; any other loaded image
            // is ignored here.
            if (imageUri != null && imageUri.equals(bgUrl)) {

                // A fixed 1920 by 1080 frame is used, offset by bgPosition[0] and bgPosition[1]
                // and not by layout rules.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1920, 1080);
                imgBg.setLayoutParams(params);

                imgBg.setX(bgPosition[0]);
                imgBg.setY(bgPosition[1]);

                bgFlag = true;
                // bgFlag is set just before the scaled bitmap is shown, and only in the case where
                // the URI matches.
                imgBg.setImageBitmap(zoomImage(loadedImage));
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        Log.d(TAG, " onLoadingFailed " + failReason.toString());
        // Reports the failed URI and the reason text through the BI report API that the component
        // registry returns for IReportApi.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void recylceResourceBitmap() {

    }

    @Override
    protected void onStop() {
        Log.v(TAG, "----- onStop = " + this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "----- onStart = " + this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "----- onResume = " + this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "----- onPause = " + this);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        // Passes window focus changes to the entry that has focus, if one has been selected.
        if (mLastHolder != null && mLastHolder instanceof HotRankSubjectAdapter.MoreRecomViewHolder) {
            mLastHolder.onWindowFocusChanged(focus);
        }
    }

    public int getCurrResourceId() {
        return 0;
    }

    public int getFirstVisiblePosition() {
        // Looks at the attached children only, in their layout order.
        int count = mItemRecyclerView.getChildCount();
        int firstItemPosition = 0;
        for (int i = 0; i < count; i++) {
            View item = mItemRecyclerView.getChildAt(i);
            if (item != null) {
                // Stops at the first child that the view-rect helper reports as visible. If no
                // child passes, child index 0 is used.
                if (ViewRectUtil.isVisiableInParentTclRecyclerView(true, true, item)) {
                    firstItemPosition = i;
                    break;
                }
            }
        }
        // Child indexes are not adapter positions once views have scrolled and been reused, so the
        // chosen child is mapped back to its adapter position.
        firstItemPosition = mItemRecyclerView.getChildAdapterPosition(mItemRecyclerView.getChildAt(firstItemPosition));
        Log.v(TAG, "firstItemPosition = " + firstItemPosition);
        return firstItemPosition;
    }

    public void scrollPrePage() {
        final int firstItemPosition = getFirstVisiblePosition();
        // The row is 1-based: for position 18, 18/6+1 = 4. Since 4-2 = 2 > 0, the selection moves
        // to 6*(4-2-1) = 6, the first entry of row 2. For row 2, 2-2 = 0, so the else branch
        // selects position 0.
        final int firstRowIndex = firstItemPosition / Item_SPAN_COUNT + 1;
        Log.d(TAG, "scrollPrePage....firstItemPosition = " + firstItemPosition + ", firstRowIndex = " + firstRowIndex);
        if ((firstRowIndex - ROWS_PUR_SCORLL) > 0) {
            mItemRecyclerView.setSelectedAdapterPosition(Item_SPAN_COUNT * (firstRowIndex - ROWS_PUR_SCORLL - 1));
        } else if (firstRowIndex > 0) {
            mItemRecyclerView.setSelectedAdapterPosition(0);
        }
    }

    public void scrollNextPage() {
        final int itemCount = mItemAdapter.getItemCount();
        // Rounds the row count up to whole rows: 20 entries give 20/6 = 3 with remainder 2, so
        // rowCount is 4.
        int rowCount = itemCount / Item_SPAN_COUNT;
        rowCount = itemCount % Item_SPAN_COUNT == 0 ? rowCount : rowCount + 1;
        final int firstItemPosition = getFirstVisiblePosition();
        final int firstRowIndex = firstItemPosition / Item_SPAN_COUNT + 1;
        Log.d(TAG, "scrollNextPage....firstItemPosition = " + firstItemPosition + ", firstRowIndex = " + firstRowIndex);
        // With 4 rows and first visible row 1, 1+2 = 3 <= 4 selects 6*(3-1) = 12, the start of row
        // 3. From row 3, 5 > 4, and since 4-3 = 1 > 0 the last row's start, 6*3 = 18, is selected.
        // From the last row, nothing changes.
        if ((firstRowIndex + ROWS_PUR_SCORLL) <= rowCount) {
            mItemRecyclerView.setSelectedAdapterPosition(Item_SPAN_COUNT * (firstRowIndex + ROWS_PUR_SCORLL - 1));
        } else if ((rowCount - firstRowIndex) > 0) {
            mItemRecyclerView.setSelectedAdapterPosition(Item_SPAN_COUNT * (rowCount - 1));
        }
    }

    @Override
    public String onQuery() {//小美-汇报
        // An empty list returns null, so no entries are reported.
        int len = mSubjectItemData.size();
        if (len < 1) {
            return null;
        }
        int i;
        StringBuffer sb = new StringBuffer();
        // Each entry is written as "title": [ "title" ], using the same title as key and value.
        // The loop stops one short, so i is len-1 for the final entry written below.
        for (i = 0; i < len - 1; i++) {
            sb.append("\"");
            sb.append(mSubjectItemData.get(i).getSubjectResourceBean().getTitle());
            sb.append("\": [ \"");
            sb.append(mSubjectItemData.get(i).getSubjectResourceBean().getTitle());
            sb.append("\" ],");
        }
        // For titles A and B the result is "A": [ "A" ],"B": [ "B" ],"pageControl":["$P(PAGE)"],
        // with no enclosing braces.
        sb.append("\"");
        sb.append(mSubjectItemData.get(i).getSubjectResourceBean().getTitle());
        sb.append("\": [ \"");
        sb.append(mSubjectItemData.get(i).getSubjectResourceBean().getTitle());
        sb.append("\" ],");
        sb.append("\"pageControl\"");//翻页指令
        sb.append(":");
        sb.append("[\"$P(PAGE)\"]");
        Log.v(TAG, "onQuery Xiri:" + sb.toString());
        return sb.toString();
    }

    @Override
    public void onExecute(Intent intent) {
        //小美-汇报内容点击
        Log.d(TAG, "Xiri onExecute()==>" + intent.toString());
        // Commands are acted on only when _scene names this activity and a _command extra is
        // present; any other intent is ignored.
        if (!intent.hasExtra("_scene") ||
                !("com.ralsadex.subject.HotRankSubjectActivity".equals(intent.getStringExtra("_scene")))) {
            return;
        }

        if (!intent.hasExtra("_command"))
            return;
        String command = intent.getStringExtra("_command");
        Log.d(TAG, "Xiri onExecute()==>command:" + command);

        // The command "page" moves the selection with _action PREV or NEXT; any other action does
        // nothing. Either way the method returns before title matching.
        if (command != null && command.equals("page")) {//小美-翻页
            String action = intent.getStringExtra("_action");
            Log.d(TAG, "command page,,,, action = " + action);
            if ("PREV".equals(action)) {
                scrollPrePage();
            } else if ("NEXT".equals(action)) {
                scrollNextPage();
            }
            return;
        }
        int len = mSubjectItemData.size();
        // Any other command is compared with each entry title in list order. The first exact match
        // is opened, so among duplicate titles the earlier one wins.
        for (int i = 0; i < len; i++) {
            if (command != null && command.equals(mSubjectItemData.get(i).getSubjectResourceBean().getTitle())) {
                doItemOnClick(mSubjectItemData.get(i).getSubjectResourceBean(), "launcher_subject_hotrank");
                break;
            }
        }
    }

    public void onExecutePosition(Intent intent) {
        //小欧-汇报内容点击
        Log.i(TAG, "Xiri onExecutePoisition");
        int num = 1;
        int row = 1;
        int col = 1;
        String positionName = "";
        try {
            // col, row and num default to 1 and are only logged; the only input that selects an
            // entry is position_key.
            col = intent.getIntExtra("col", 1);
            row = intent.getIntExtra("row", 1);
            num = intent.getIntExtra("num", 1);
            if (intent.hasExtra("position_key")) {
                positionName = intent.getStringExtra("position_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "the position == " + num);
        Log.i(TAG, "第 : " + row + "行");
        Log.i(TAG, "第 : : " + col + "列");
        Log.i(TAG, "the positionName == " + positionName);
        if (!TextUtils.isEmpty(positionName)) {
            // Only attached children are searched, so an entry that has scrolled out of view
            // cannot be matched by its title.
            int nCount = mItemRecyclerView.getChildCount();
            for (int i = 0; i < nCount; i++) {
                View viewItem = mItemRecyclerView.getChildAt(i);
                if (viewItem != null) {
                    TCLPoster tclPoster = (TCLPoster) viewItem.findViewById(R.id.poster_normal_hotrank);

                    if (tclPoster != null) {
                        // The spoken name must equal the poster title text exactly; each attached
                        // child whose title matches is opened through onClickView.
                        if (positionName != null && positionName.equals(tclPoster.getTitle().getText())) {
                            // 子View下标不等于数据下标，需取其在适配器中的位置
                            int position = mItemRecyclerView.getChildAdapterPosition(viewItem);
                            if (position >= 0 && position < mSubjectItemData.size()) {
                                onClickView(mSubjectItemData.get(position).getSubjectResourceBean());
                            }
                        }
                    }

                }
            }
        }
    }

    public String onQueryPosition() {//小欧-汇报
        Log.i(TAG, "------------------------Xiri onQueryPosition()");
        // The returned text is whatever this JSON object holds when it is converted to a string.
        JSONObject jsonObject = new JSONObject();
        int nCount = mItemRecyclerView.getChildCount();
        for (int i = 0; i < nCount; i++) {
            View viewItem = mItemRecyclerView.getChildAt(i);
            if (viewItem != null) {
                int id = viewItem.getId();
                String key = getResources().getResourceEntryName(id);
            }
        }
        Log.i(TAG, "Xiri:" + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getExposePageType() {
        // The page type string this activity gives the base class for exposure reporting.
        return "hotrank";
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        // This activity serves as its own listener for scene queries and commands.
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        // This activity serves as its own listener for position-based queries and commands.
        return this;
    }

    @Override
    public Resources getResources() {
        // Each resource lookup first loads the installed split resources into the base Resources,
        // so split resources such as the layout and ids used here can be found.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
