/*
 * Runs a two-pane subject page that shows group titles as categories on the left and the resources
 * of the chosen category in a two-column grid on the right. When the inherited loader reports
 * completion, the group list is flattened into a category list and an item list, and the left
 * fragment is installed. Left selection callbacks filter items by category name and, after a short
 * delay, swap in a new right fragment. Voice callbacks turn spoken commands into paging, category
 * selection or item clicks, and describe the on-screen choices. Image-loader callbacks place the
 * background, foreground and picture bitmaps, and report helpers build click and exposure data
 * from the intent fields.
 */
package com.ralsadex.subject;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectGroupListBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.base.IExposedContext;
import com.ralsadex.cyberui.subject.expose.subject.SubjectExposedReportUtil;
import com.ralsadex.cyberui.subject.expose.subject.data.SubjectExposeBean;
import com.ralsadex.subject.data.entity.BasicInformation;
import com.ralsadex.subject.data.entity.LabelCategoryAdapterBean;
import com.ralsadex.subject.data.entity.LabelItemAdapterBean;
import com.ralsadex.subject.fragment.SortLeftFragment;
import com.ralsadex.subject.fragment.SortRightFragment;
import com.ralsadex.subject.helper.IChangeLeft;
import com.ralsadex.subject.helper.IChangeRight;
import com.ralsadex.subject.helper.ILeftOperate;
import com.ralsadex.subject.helper.IRightOperate;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Acts as the image-loading listener, the voice scene and position listener, and the exposure
 * context for its own fragments, so most of its public methods are callbacks rather than entry
 * points.
 */
public class LabelActivity extends LableBaseActivity implements ImageLoadingListener, ITSceneListener, IPositionListener, IExposedContext<SubjectResourceBean, SubjectExposeBean> {
    private final String TAG = "SUB.label";
    private IChangeLeft mChangeLeft;
    private IChangeRight mChangeRight;
    private FrameLayout leftFragment;
    private FrameLayout rightFragment;
    /**
     * Set by the left fragment's animation callbacks; while it is true, the delayed right-pane
     * refresh in onSelectedSingleFilter does nothing.
     */
    private boolean mIsAnimRunning;
    /**
     * Index into mSubjectCategoryData, -1 until a category is chosen; the voice handlers fall back
     * to the left fragment's selection whenever it is outside the list.
     */
    private int mSelectedPosition = -1;
    /**
     * Every item of every group in group order, so an item's overall index equals its position in
     * this list.
     */
    private final ArrayList<LabelItemAdapterBean> mSubjectItemData = new ArrayList<>();
    private final ArrayList<LabelCategoryAdapterBean> mSubjectCategoryData = new ArrayList<>();
    private View mContainer;
    protected int blockId;
    protected int tabId;
    protected int templatedId;
    protected int topicId;
    protected int topicStyle;
    protected String tabNote ="";
    protected String subjectName = "";
    protected String fromParams;
    protected String reportString;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e(TAG, "onCreate()---");
        // Inflated without a parent and kept as the content view.
        mContainer = LayoutInflater.from(this).inflate(R.layout.activity_collection, null);
        setContentView(mContainer);
        parseIntent();
        imgBg = findViewById(R.id.imghbg);
        ImgPic = findViewById(R.id.imghpic);
        imgFg = findViewById(R.id.imghfg);
        // Only the background view stays visible at start; the picture and foreground views begin
        // invisible.
        ImgPic.setVisibility(View.INVISIBLE);
        imgFg.setVisibility(View.INVISIBLE);
        leftFragment = findViewById(R.id.sort_left);
        rightFragment = findViewById(R.id.sort_right);
        // Focus starts on the right container so remote-key input lands on the item pane first.
        rightFragment.setFocusable(true);
        rightFragment.requestFocus();
    }

    /**
     * Reads the topic, template, block, tab and style ids (-1 when absent) and three strings (""
     * when absent); with no extras at all the fields keep their declared defaults, which leaves
     * fromParams null.
     */
    private void parseIntent(){
        if(getIntent() != null && getIntent().getExtras() != null){
            topicId = getIntent().getExtras().getInt("topic",-1);
            templatedId = getIntent().getExtras().getInt("templateId",-1);
            blockId = getIntent().getExtras().getInt("blockId",-1);
            tabId = getIntent().getExtras().getInt("tabId",-1);
            topicStyle = getIntent().getExtras().getInt("topicStyle",-1);
            tabNote = getIntent().getExtras().getString("tabnote","");
            subjectName = getIntent().getExtras().getString("subjectname","");
            fromParams = getIntent().getExtras().getString("fromparams","");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    public void finish() {
        Log.v(TAG, "onfinish");
        // Bitmaps and the dialog are released before the activity finishes; only the foreground
        // and picture views are recycled, not the background.
        toRecycleMemory();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    protected void onSubjectLoadComplete() {
        // A non-null, non-empty group list is required; anything else takes the inherited failure
        // path with the topic id from the BasicInformation singleton.
        if (mDataInfo.mGroupListBean != null && !mDataInfo.mGroupListBean.isEmpty()) {
            initData();
            setBgUrlPosition();
            // Passes this activity as the listener, so loaded bitmaps arrive in onLoadingComplete
            // below.
            LoadBaImage(this);
        } else {
            super.dealDataFaild(BasicInformation.getInstance().getTopicID());
            return;
        }
    }

    @Override
    public void recylceResourceBitmap() {

    }

    /**
     * Rebuilds both lists from scratch; for groups "A" with 3 items and "B" with 2, categories
     * become (A,3,0,0) and (B,2,1,3), and items get overall indexes 0 to 4 with in-group indexes 0
     * to 2 and 0 to 1.
     */
    private void initData() {
        mSubjectCategoryData.clear();
        mSubjectItemData.clear();
        int item_count = 0;
        for (int group_index = 0; group_index < mDataInfo.mGroupListBean.size(); group_index++) {
            int group_count = 0;
            SubjectResourceBean[] sub_subjectBeans = mDataInfo.mGroupListBean.get(group_index).getGroupRes();
            // Each group's resource array must be non-null, since its length is read directly.
            group_count = sub_subjectBeans.length;
            LabelCategoryAdapterBean sub_categorydata = new LabelCategoryAdapterBean(mDataInfo.mGroupListBean.get(group_index).getGroupTitle(),
                    group_count, group_index, item_count);
            mSubjectCategoryData.add(sub_categorydata);
            for (int item_index = 0; item_index < group_count; item_index++) {
                LabelItemAdapterBean sub_itemdata = new LabelItemAdapterBean(sub_subjectBeans[item_index],
                        mDataInfo.mGroupListBean.get(group_index).getGroupTitle(), group_count, group_index, item_index, item_count);

                mSubjectItemData.add(sub_itemdata);
                item_count++;
            }
        }
        Log.e(TAG, "mSubjectCategoryData.size:" + mSubjectCategoryData.size() +
                " mSubjectItemData.size:" + mSubjectItemData.size());
        // The left fragment is created only after both lists are filled, because it receives the
        // category list itself.
        addLeftFragment();
    }

    /**
     * Collects items whose category name equals the bean's; groups sharing a title therefore merge
     * into one result. A null bean yields an empty, non-null list.
     */
    @Nullable
    private ArrayList<LabelItemAdapterBean> filtSubjectItemAdapterBeanList(LabelCategoryAdapterBean bean) {
        Log.e(TAG, "filtSubjectItemAdapterBeanList ");
        ArrayList<LabelItemAdapterBean> showSubjectItemData = new ArrayList<>();
        if (bean == null) {
            Log.e(TAG, "filtSubjectItemAdapterBeanList: bean = null");
            return showSubjectItemData;
        }
        String categoryName = bean.getCategoryName();
        for (int i = 0; i < mSubjectItemData.size(); ++i) {
            // The bean's category name must be non-null, since equals is called on it.
            if (categoryName.equals(mSubjectItemData.get(i).getCategoryName())) {
                showSubjectItemData.add(mSubjectItemData.get(i));
            }
        }
        Log.e(TAG, "filtSubjectItemAdapterBeanList: showSubjectItemData.size:" + showSubjectItemData.size());
        return showSubjectItemData;
    }

    private void addLeftFragment() {
        Log.e(TAG, "addLeftFragment ");
        // Replaces whatever is in the left container; commitAllowingStateLoss lets this run even
        // when data arrives after the state has been saved.
        SortLeftFragment sortLeftFragment = new SortLeftFragment(mSubjectCategoryData, leftOperate);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.sort_left, sortLeftFragment);
        transaction.commitAllowingStateLoss();
        mChangeLeft = sortLeftFragment;
    }

    private void addRightFragment(ArrayList<LabelItemAdapterBean> subjectItemData, int itemSum) {
        Log.e(TAG, "addRightFragment ");
        // Cleared first so that when the activity is finishing, mChangeRight stays null and every
        // null-guarded callback becomes a no-op.
        mChangeRight = null;
        if (isFinishing() == true) {
            dismissDialog();
            return;
        }
        // The loading dialog is dismissed on both paths before the new fragment is committed.
        dismissDialog();
        SortRightFragment sortRightFragment = new SortRightFragment(subjectItemData, rightOperate, itemSum, reportString,fromParams);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.sort_right, sortRightFragment);
        transaction.commitAllowingStateLoss();
        mChangeRight = sortRightFragment;
    }

    /**
     * Callbacks from the left category fragment: selection, click, unchanged data and animation
     * progress.
     */
    ILeftOperate leftOperate = new ILeftOperate() {

        @Override
        public void onSelectedSingleFilter(Object info) {
            if (info == null) {
                Log.e(TAG, "infoBean == null");
                dismissDialog();
                return;
            }
            final LabelCategoryAdapterBean infoBean = (LabelCategoryAdapterBean) info;
            // The loop does not stop at the first match, so with duplicate category names the last
            // matching index wins.
            for (int i = 0; i < mSubjectCategoryData.size(); i++) {
                String categname = mSubjectCategoryData.get(i).getCategoryName();
                String catenameinfoBean = infoBean.getCategoryName();
                if (categname.equals(catenameinfoBean)) {
                    LabelActivity.this.mSelectedPosition = i;
                }
            }

            // The current right fragment is told its videos are about to change before the
            // replacement is scheduled.
            if (mChangeRight != null) {
                mChangeRight.onVideosChaged();
            }
            // Waits 300 ms; if an animation is still running at that moment, neither the right
            // pane nor the left display is updated, and nothing here retries later.
            mHandler.postDelayed(new NamedRunnable("Subject-Sort") {
                @Override
                protected void execute() {
                    if (!mIsAnimRunning) {
                        final ArrayList<LabelItemAdapterBean> needSubjectItemAdapterBeanData = filtSubjectItemAdapterBeanList(infoBean);
                        // Fragment transactions and view updates are moved onto the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result leaves the previous right fragment and
                                // mChangeRight in place; the left pane is still told which
                                // position to display.
                                if (needSubjectItemAdapterBeanData != null && needSubjectItemAdapterBeanData.size() > 0) {
                                    addRightFragment(needSubjectItemAdapterBeanData, needSubjectItemAdapterBeanData.size());
                                    Log.e(TAG, "needSubjectItemAdapterBeanData.size:" + needSubjectItemAdapterBeanData.size());
                                }
                                // mSelectedPosition is read when this runs, so it reflects any
                                // animation callback that arrived during the delay.
                                mChangeLeft.onDataDisplay(mSelectedPosition);
                            }
                        });
                    }
                }
            }, 300);

        }

        @Override
        public void onFilterClicked() {
            Log.e(TAG, "XGL: -----2");
            // Focus moves to the right pane only when a right fragment exists.
            if (mChangeRight != null) {
                Log.e(TAG, "XGL: -----3");
                mChangeRight.setFocusable();
                leftFragment.clearFocus();
                rightFragment.requestFocus();
            }
        }

        @Override
        public void onDataNotNeedChange() {
            if (mChangeRight != null) {
                mChangeRight.onVideosDataDisplay();
            }
        }

        @Override
        public void onAnimationOnGoing(int position) {
            mSelectedPosition = position;
            mIsAnimRunning = true;
        }

        @Override
        public void onAnimationComplete(int position) {
            mSelectedPosition = position;
            mIsAnimRunning = false;
        }
    };
    IRightOperate rightOperate = new IRightOperate() {

        @Override
        public void onRequestMoreData(int index, int hashCode) {
            // Compares the caller's hash with the current right fragment's to tell callbacks from
            // the live fragment apart from stale ones; both branches only log.
            if (mChangeRight != null && hashCode == mChangeRight.hashCode()) {
                Log.e(TAG, "右侧回调");
            } else {
                Log.e(TAG, "hashcode:" + hashCode + " right.hashCode:" + (mChangeRight == null ? "" : mChangeRight.hashCode()));
            }
        }

        @Override
        public void onPostClicked(LabelItemAdapterBean bean, int index) {
        }

        //右侧鼠标设置左侧焦点
        @Override
        public void onMouseRoll() {
            mChangeLeft.setFocusView();
        }
    };

    public void onLoadingStarted(String SourceURI, View view) {

    }

    /**
     * Needs both a bitmap and a non-null bgUrl; the URI is matched against bgUrl first, then
     * fgUrl, and any other URI is treated as the picture, with the matching flag recording which
     * image arrived.
     */
    public void onLoadingComplete(String SourceURI, View view, Bitmap loadedImage) {
        Log.e(TAG, "onLoadingComplete");
        if (loadedImage == null || bgUrl == null) {
            return;
        }
        if (!TextUtils.isEmpty(bgUrl) && SourceURI.equals(bgUrl)) {
            bgFlag = true;
            imgBg.setImageBitmap(zoomImage(loadedImage));
        } else if (!TextUtils.isEmpty(fgUrl) && SourceURI.equals(fgUrl)) {
            fgFlag = true;
            imgFg.setImageBitmap(zoomImage(loadedImage));
        } else {
            picFlag = true;
            ImgPic.setImageBitmap(zoomImage(loadedImage));
        }
    }

    @Override
    public void onLoadingFailed(String SourceURI, View view, FailReason failReason) {
        // Load failures are forwarded to the BI report API with the URI and the reason's text.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(SourceURI, failReason.toString());
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    private void toRecycleMemory() {
        recycleImageViewBitMap(imgFg);
        recycleImageViewBitMap(ImgPic);
        destroyDialog();
    }

    private void recycleImageViewBitMap(ImageView img) {
        if (img != null) {
            // The drawable must be a BitmapDrawable or null; any other drawable type would throw
            // on this cast.
            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
            rceycleBitmapDrawable(drawable);
        }
    }

    private void rceycleBitmapDrawable(BitmapDrawable drawable) {
        if (drawable != null) {
            recycleBitmap(drawable.getBitmap());
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        Log.d(TAG, "recycleBitmap");
        // Skips bitmaps that are already recycled, so calling this twice on the same view is
        // harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public Resources getResources() {
        // Split-install resources are loaded into the base resources on every call, so resources
        // from installed split modules can be resolved.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Scans attached children in order for the first one the visibility check accepts, falls back
     * to child 0 when none pass, then converts that child index into an adapter position.
     * mChangeRight must be a SortRightFragment.
     */
    public int getFirstVisiblePosition() {
        TclRecyclerView recyclerView = ((SortRightFragment) mChangeRight).getVideoRecyclerView();
        int firstVisibleItemPosition = 0;
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View itemView = recyclerView.getChildAt(index);
            if (itemView != null && ViewRectUtil.isVisiableInParentTclRecyclerView(true, true, itemView)) {
                firstVisibleItemPosition = index;
                break;
            }
        }
        View firstView = recyclerView.getChildAt(firstVisibleItemPosition);
        int firstItemPosition = recyclerView.getChildAdapterPosition(firstView);
        Log.v(TAG, "firstVisibleIndex = " + firstVisibleItemPosition + ", firstItemPosition = " + firstItemPosition);
        return firstItemPosition;
    }

    public void scrollPrePage() {
        TclRecyclerView recyclerView = ((SortRightFragment) mChangeRight).getVideoRecyclerView();
        int firstItemPosition = getFirstVisiblePosition();
        int firstRowIndex = firstItemPosition / 2 + 1;
        // Rows are 1-based over two columns; first item 8 gives row 5, 5-3=2>0, so position
        // (5-3-1)*2=2 (the first item of row 2) is selected; first item 2 gives row 2, which falls
        // back to position 0.
        Log.d(TAG, "scrollPrePage....firstItemPosition = " + firstItemPosition + ", firstRowIndex = " + firstRowIndex);
        //每次显示3行，往前设置焦点
        if (firstRowIndex - ROWS_PUR_SCROLL > 0) {
            recyclerView.setSelectedAdapterPosition((firstRowIndex - ROWS_PUR_SCROLL - 1) * 2);
        } else if (firstRowIndex > 0) {
            recyclerView.setSelectedAdapterPosition(0);
        }
    }

    private final int ROWS_PUR_SCROLL = 3;//每页显示3行(每页显示3行6个)
    private final int Item_SPAN_COUNT = 2;//每页显示2列
    public void scrollNextPage() {
        TclRecyclerView recyclerView = ((SortRightFragment) mChangeRight).getVideoRecyclerView();
        int itemCounts = recyclerView.getAdapter().getItemCount();
        // Row count rounds up, so 11 items give 5 rows plus 1, that is 6.
        int rowCounts = itemCounts / Item_SPAN_COUNT;
        if (itemCounts % Item_SPAN_COUNT != 0) {
            rowCounts += 1;
        }
        int firstItemPosition = getFirstVisiblePosition();
        int firstRowIndex = firstItemPosition / Item_SPAN_COUNT + 1;
        // With 6 rows, first item 0 is row 1 and 1+3=4≤6, so (1+3-1)*2=6 (the start of row 4) is
        // selected; first item 6 is row 4, 7>6 but 6-4=2>0, so (6-1)*2=10 (the start of the last
        // row) is selected; on the last row nothing moves.
        Log.d(TAG, "scrollNextPage....firstItemPosition = " + firstItemPosition + ", firstRowIndex = " + firstRowIndex);
        //每次显示3行，往后设置焦点
        if (firstRowIndex + ROWS_PUR_SCROLL <= rowCounts) {
            recyclerView.setSelectedAdapterPosition((firstRowIndex + ROWS_PUR_SCROLL - 1) * 2);
        } else if (rowCounts - firstRowIndex > 0) {
            int setPosition = (rowCounts - 1) * 2;
            Log.d(TAG, "scrollNextPage....setPosition = " + setPosition);
            recyclerView.setSelectedAdapterPosition(setPosition);
        }
    }

    /**
     * Acts only when the scene extra names this activity and a command extra is present; the
     * command is tried as a page action, then as a category name, then as an item title in the
     * selected category, and the first match wins.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d(TAG, "Xiri onExecute()==>"+intent.toString());
        if(intent.hasExtra("_scene") && ("com.ralsadex.cyberui.subject.LabelActivity".equals(intent.getStringExtra("_scene"))) && intent.hasExtra("_command")){
            String command = intent.getStringExtra("_command");
            Log.d(TAG, "Xiri onExecute()==>command:"+command);
            if(command != null && (command.equals("page"))){
                String action = intent.getStringExtra("_action");
                Log.d(TAG, "command page,,,, action = "+action);
                if("PREV".equals(action)){
                    scrollPrePage();
                }else if("NEXT".equals(action)){
                    scrollNextPage();
                }
                // Any page command returns here, even when the action is neither PREV nor NEXT.
                return;
            }
            //Category, click item
            int size = mSubjectCategoryData.size();
            if (size < 1) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if(command != null && command.equals(mSubjectCategoryData.get(i).getCategoryName())){
                    ((SortLeftFragment)mChangeLeft).voiceSelect(i);
                    return;
                }
            }

            //item, click detail page
            if (mSelectedPosition < 0 || mSelectedPosition >= size) {
                mSelectedPosition = ((SortLeftFragment)mChangeLeft).getSelectedPos();
            }
            // The index is taken from the left fragment when the stored one is outside the
            // category list, and it must then be in range for this get.
            ArrayList<LabelItemAdapterBean> subjectItemList = filtSubjectItemAdapterBeanList(mSubjectCategoryData.get(mSelectedPosition));
            if (subjectItemList == null){
                return;
            }
            size = subjectItemList.size();
            for(int i = 0; i < size; i++){
                if(command != null && command.equals(subjectItemList.get(i).getSubjectResourceBean().getTitle())){
                    ((SortRightFragment)mChangeRight).doItemOnClick(subjectItemList.get(i).getSubjectResourceBean(),"launcher_subject_label");
                    return;
                }
            }
        }
    }

    /**
     * Returns the spoken choices as comma-separated entries, each mapping a name to a one-element
     * array of itself; categories A and B with items x and y give "A": [ "A" ],"B": [ "B" ],"x": [
     * "x" ],"y": [ "y" ],"pageControl":["$P(PAGE)"]. Returns null when there are no categories or
     * the selected category has no items.
     */
    @Override
    public String onQuery() {
        Log.d(TAG, "Xiri onQuery()");
        int size = mSubjectCategoryData.size();
        if (size < 1) {
            return null;
        }
        //find item position
        if (mSelectedPosition < 0 || mSelectedPosition >= size) {
            mSelectedPosition = ((SortLeftFragment)mChangeLeft).getSelectedPos();
        }
        ArrayList<LabelItemAdapterBean> subjectItemList = filtSubjectItemAdapterBeanList(mSubjectCategoryData.get(mSelectedPosition));
        if (subjectItemList == null){
            return null;
        }
        int itemSize = subjectItemList.size();
        if (itemSize < 1){
            return null;
        }
        // Only the first itemSize-1 items are written in the loop; the last item is appended after
        // it, followed by the pageControl entry.
        int itemSize_last = itemSize - 1;
        StringBuilder builder = new StringBuilder();
        //category json
        for(int i = 0; i < size; i++){
            builder.append("\"");
            builder.append(mSubjectCategoryData.get(i).getCategoryName());
            builder.append("\": [ ");
            builder.append("\"");
            builder.append(mSubjectCategoryData.get(i).getCategoryName());
            builder.append("\" ],");
        }
        //item json
        for (int i = 0; i < itemSize_last; i++){
            builder.append("\"");
            builder.append(subjectItemList.get(i).getSubjectResourceBean().getTitle());
            builder.append("\": [ ");
            builder.append("\"");
            builder.append(subjectItemList.get(i).getSubjectResourceBean().getTitle());
            builder.append("\" ],");
        }
        //item json last
        builder.append("\"");
        builder.append(subjectItemList.get(itemSize_last).getSubjectResourceBean().getTitle());
        builder.append("\": [ ");
        builder.append("\"");
        builder.append(subjectItemList.get(itemSize_last).getSubjectResourceBean().getTitle());
        builder.append("\" ],");
        //pageControl json last
        builder.append("\"pageControl\"");
        builder.append(":");
        builder.append("[\"$P(PAGE)\"]");
        Log.v(TAG, "Xiri:" + builder.toString());
        return builder.toString();
    }

    /**
     * Only the position_key name drives the action; the numeric extras are read for logging, and
     * their defaults of 1 stay when reading throws.
     */
    @Override
    public void onExecutePosition(Intent intent) {
        Log.i(TAG, "-----------------------Xiri onExecutePoisition");
        int position = 1;
        String positionName = "";
        int col = 1;
        int row = 1;
        try {
            row = intent.getIntExtra("col", 1);
            col = intent.getIntExtra("row", 1);
            position = intent.getIntExtra("num", 1);
            if (intent.hasExtra("position_key")) {
                positionName = intent.getStringExtra("position_key");
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "the position == " + position);
        Log.i(TAG, "第 : " + col + "行");
        Log.i(TAG, "第 : : " + row + "列");
        Log.i(TAG, "the positionName == " + positionName);
        // An empty or missing name does nothing.
        if (TextUtils.isEmpty(positionName)) {
            return;
        }
        final List<LabelItemAdapterBean> data = ((SortRightFragment) mChangeRight).getVideoRecyclerList();
        if (data != null) {
            // The loop does not break, so every item whose title equals the name shows a toast and
            // is clicked.
            for (int index = 0, size = data.size(); index < size; index++) {
                SubjectResourceBean bean = data.get(index).getSubjectResourceBean();
                if (bean != null && positionName != null && positionName.equals(bean.getTitle())) {
                    TCLToast.makeText(this, positionName, Toast.LENGTH_LONG).show();
                    ((SortRightFragment) mChangeRight).doItemOnClick(bean, "launcher_subject_label");
                }
            }
        }
    }

    @Override
    public String onQueryPosition() {
        Log.i(TAG, "------------------------Xiri onQueryPosition()");
        JSONObject json = new JSONObject();
        TclRecyclerView recyclerView = ((SortRightFragment) mChangeRight).getVideoRecyclerView();
        if (recyclerView != null) {
            View v;
            for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {
                v = recyclerView.getChildAt(i);
                if (v != null) {
                    String idName = getResources().getResourceEntryName(v.getId());
                }
            }

        }

        Log.i(TAG, "Xiri:" + json.toString());
        return json.toString();
    }

    /**
     * Both getters hand this activity to the base class so it routes voice callbacks here.
     */
    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    /**
     * Uses the package name when it is non-empty, otherwise the action string; any action that is
     * not an IAppBlockAction, including null, yields "".
     */
    protected String getVideoSource(BlockResourceAction action) {
        String videoSource = "";
        if (action instanceof IAppBlockAction) {
            final String pkgName = ((IAppBlockAction) action).getPackageName();
            if (pkgName != null && !"".equals(pkgName)) {
                videoSource = pkgName;
            } else {
                videoSource = ((IAppBlockAction) action).getAction();
            }
        }
        return videoSource;
    }

    /**
     * A rank of -1 becomes an empty rank string; the ten report values follow a fixed order of
     * template id, topic id, subject name, resource id, title, source, tab note, from-params,
     * report string and current content provider name.
     */
    public void uploadClickReportData(SubjectResourceBean bean, int rank) {
        String rankStr = "";
        if(rank != -1){
            rankStr = String.valueOf(rank);
        }
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "3JK9LT15X5", 10, new String[]{
                        String.valueOf(templatedId),
                        String.valueOf(topicId),
                        subjectName,
                        String.valueOf(bean.getResId()),
                        bean.getTitle(),
                        getVideoSource(bean.getAction(this)),
                        tabNote,
                        fromParams,
                        SubjectExposedReportUtil.getReportStr(bean, rankStr, getExposePageType()),
                        VodCpManager.getInstance().getCurrentCpName()
                });
    }

    @Override
    public SubjectExposeBean getExposedBean(SubjectResourceBean bean, String rank) {
        // Carries the same intent-derived fields as the click report, with the rank string passed
        // through unchanged.
        SubjectExposeBean exposeBean = SubjectExposeBean.newBuilder()
                .itemBean(bean).subjectName(subjectName)
                .tabNote(tabNote).templatedId(templatedId).topicId(topicId)
                .videoSource(getVideoSource(bean.getAction(this)))
                .fromParams(fromParams)
                .reportStr(SubjectExposedReportUtil.getReportStr(bean, rank, getExposePageType()))
                .build();
        return exposeBean;
    }

    /**
     * The page type "label" goes into every report string built by the click and exposure methods.
     */
    public String getExposePageType() {
        return "label";
    }

    @Override
    protected int getCurrResourceId(){
        return 0;
    }
}
