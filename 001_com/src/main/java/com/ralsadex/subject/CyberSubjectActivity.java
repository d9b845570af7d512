/*
 * Shows one topic page as rows of block cards inside a MainFragment, loads its column data from a
 * CyberSubjectManager page by page, and answers voice-assistant queries and commands about what is
 * on screen. onCreate reads the topic and template ids from the intent and starts the first
 * request. The manager reports each load through onTopicColumnsLoaded, whose work is posted to the
 * main-looper handler. The first successful load creates the fragment, loads the background and
 * moves focus into the page. After that, selecting a row near the end of the list asks for the
 * next page. Hand-free state strings reach the fragment from the receiver observer, from onResume
 * and when the fragment is created, and voice commands are matched against the descriptions of the
 * visible Describable cards.
 */
package com.ralsadex.subject;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the manager's load callback, the voice scene and position listener, and an Observer of
 * hand-free state changes; several of the home-activity methods it must implement are left empty
 * or return fixed values.
 */
public class CyberSubjectActivity extends SubjectActivity implements CyberSubjectManager.Callback, ViewTreeObserver.OnGlobalFocusChangeListener, ITSceneListener,
        IPositionListener, IBindScrollListenerAction, Observer, IScrollNotifier, IHomeMainActivity {

    private static final String TAG = "SUB.cyber";

    /**
     * Stays null until the first successful column load calls createFragment, so every method that
     * reaches the fragment checks it for null first.
     */
    private MainFragment mFragment = null;


    /**
     * Created in onCreate and never replaced, so every later page request goes to this one manager
     * and uses its paging state.
     */
    private CyberSubjectManager mCyberSubjectManager = null;

    private WalleveReceiver mReceiver;

    /**
     * Bound to the main looper and used only for post and postDelayed, so load callbacks always
     * touch views on the main thread. The selection and back-press code uses the inherited
     * mHandler instead.
     */
    private NoLeakHandler<CyberSubjectActivity> mhandler = null;

    /**
     * Asks for the next page of columns when the manager has more and the selected row is within 5
     * rows of the end. For example, with 20 rows, selecting row 15 gives 20 - 15 = 5 and sends a
     * request, while row 14 gives 6 and does not. A selection on row 0 never sends a request.
     * Nothing stops a new request from being posted on each selection inside the last 5 rows.
     */
    private final OnItemViewSelectedListener mOnChannelItemSelectListener = (itemViewHolder, item, rowViewHolder, row) -> {
        Log.v(TAG, "mOnChannelItemSelectListener");
        if (mCyberSubjectManager != null && mCyberSubjectManager.getHasNext() && mFragment != null && mFragment.getVerticalGridView() != null) {
            int selectedRowPosition = mFragment.getVerticalGridView().getSelectedPosition();
            int count = 0;
            if (mFragment.getAdapter()!=null){
                count = mFragment.getAdapter().size();
            }
            Log.v(TAG,"mOnChannelItemSelectListener selected row :"+selectedRowPosition+",,count:"+count);
            // load more columns when the selection gets close to the end of the list
            if(selectedRowPosition != 0) {
                if (count - selectedRowPosition <= 5) {
                    // The request is posted, so it runs on a later pass of the handler's looper
                    // and not inside the selection callback.
                    mHandler.post(() -> {
                        if (mCyberSubjectManager != null) {
                            mCyberSubjectManager.getTopicColumnsData(topicId, templatedId);
                        }
                    });
                }
            }

        }
    };

    /**
     * Forwards every scroll-state change to the fragment. fragmentSelectPositionZero also calls it
     * directly with SCROLL_STATE_IDLE after jumping to the top.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.v(TAG, "newState:" + newState);
            if (mFragment != null) {
                mFragment.onScrollStateChanged(recyclerView, newState);
            }
        }

    };


    /**
     * The three scene keys are final and set only here. onQuery offers them as voice phrases, and
     * onExecute compares incoming commands against the same strings.
     */
    public CyberSubjectActivity() {
        SCENE_KEY_BACK = "返回顶部";
        SCENE_KEY_OK = "确定";
        SCENE_KEY_PLAY = "播放";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_cyber_activity);

        Log.v(TAG, "onCreate");
        // Created before the first request, because onTopicColumnsLoaded drops a callback if this
        // handler is still null.
        mhandler = new NoLeakHandler<>(getMainLooper(), this);

        mCyberSubjectManager = new CyberSubjectManager();
        // The presenter selector gets this activity before any data loads, so block presenters
        // built from the first page can already reach it.
        mCyberSubjectManager.getBlockLayoutPresenterSelector().setHomeMainActivity(this);
        Log.v(TAG, "onCreate blockLayoutPresenter:" + mCyberSubjectManager.getBlockLayoutPresenterSelector()+ " homeActivity:"+this);
        mCyberSubjectManager.setCallback(this);
        // The receiver registration here and the observer added on the next line are undone in
        // onDestroy. The observer registration is what makes update() receive hand-free state
        // strings.
        mReceiver = WalleveReceiver.registerSelf(getApplicationContext());
        WalleveReceiver.addHandFreeObserver(this);
        // Order matters here: the intent extras must be read first, because initiateRequestTopic
        // and the report below use topicId and templatedId.
        initDeliveredParams();
        initiateRequestTopic();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        IReportApi iReportApi = CA.of(IReportApi.class);
        // The report gets whatever initDeliveredParams stored. When extras are missing or
        // malformed, that means -1 ids and empty strings.
        iReportApi.getBIReportApi().formatParamsAndReport("3JK9JO4U22",5,new String[]{String.valueOf(templatedId),String.valueOf(topicId),subjectname,tabnote,VodCpManager.getInstance().getCurrentCpName()});
    }

    @Override
    protected void onDestroy() {
        // Removes the hand-free observer and unregisters the receiver that onCreate set up.
        // mReceiver is nulled, so any later call through it would fail.
        super.onDestroy();
        WalleveReceiver.removeHandFreeObserver(this);
        mReceiver.unRegisterSelf(getApplicationContext());
        mReceiver = null;
    }


    /**
     * Reads the ids as ints, with -1 as the default for each, and reads the strings with "" as the
     * default. An id sent as a String makes Bundle.getInt return the default, so a topic of -1
     * leads to a second try that parses the "topic" and, if still unset, "topicStyle" strings. For
     * example, topic "42" and topicStyle "3" give 42 and 3. A non-numeric value resets both to -1,
     * and isValidTopicID then rejects the topic.
     */
    private void initDeliveredParams() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            // With no extras the failure is reported here, but onCreate still goes on to
            // initiateRequestTopic with the unchanged topicId.
            getSubjectFailed("Intent or Intent.getExtras is null",String.valueOf(topicstyle));
            return;
        }

        try {

            topicId = getIntent().getExtras().getInt("topic", -1);
            templatedId = getIntent().getExtras().getInt("templateId", -1);
            blockId = getIntent().getExtras().getInt("blockId", -1);
            tabId = getIntent().getExtras().getInt("tabId", -1);
            topicStyle = getIntent().getExtras().getInt("topicStyle", -1);
            tabnote = getIntent().getExtras().getString("tabnote", "");
            subjectname = getIntent().getExtras().getString("subjectname", "");
            if (-1 == topicId) {
                try {
                    topicId = Integer.parseInt(getIntent().getExtras().getString("topic", "-1"));
                    if (-1 == topicStyle) {
                        topicStyle = Integer.parseInt(getIntent().getExtras().getString("topicStyle", "-1"));
                    }
                } catch (NumberFormatException e) {
                    Logger.d(TAG, Logger.getStackTraceString(e, 5));
                    topicId = -1;
                    topicStyle = -1;
                }
            }

        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e, 5));
        }
    }

    /**
     * Sends a request only for a non-negative topic id while the network is available; otherwise
     * it reports failure. If the manager says there is no next page, nothing is requested and no
     * failure is reported.
     */
    private void initiateRequestTopic() {
        boolean netIsOk = NetworkUtil.isNetworkAvailable(getApplicationContext());
        Log.v(TAG, "getSubject: topicId == " + topicId + " --netIsOk: " + netIsOk);
        if (isValidTopicID(topicId) && netIsOk) {
            if (mCyberSubjectManager != null && mCyberSubjectManager.getHasNext()) {
                mCyberSubjectManager.getTopicColumnsData(topicId, templatedId);
            }

        } else {
            getSubjectFailed("net is not using",String.valueOf(topicstyle));
        }
    }

    @Override
    public void onTopicColumnsLoaded(int topicID, boolean state) {
        Log.v(TAG, "onTopicColumnsLoaded: topicID == " + topicID + ",state == " + state);

        if (mhandler == null) return;
        mhandler.post(() -> {
            if (mCyberSubjectManager != null) {
                int requestIndex = mCyberSubjectManager.getRequestIndex();
                Log.v(TAG, "onTopicColumnsLoaded requestIndex == " + requestIndex);
                // A failed load counts as fatal only when the manager's request index is 0. A
                // failure at any other index falls through and still notifies the data change.
                if (requestIndex == 0 && !state) {
                    getSubjectFailed("doGet json is null",String.valueOf(topicstyle));
                    return;
                }

                // Runs only once, on the first load that gets past the check above. It builds the
                // fragment, loads the background and gives the manager its tab key, id, note and
                // template id before the data is notified.
                if (mFragment==null){
                    Log.v(TAG,"createFragment");
                    createFragment();
                    loadBackGround();
                    mCyberSubjectManager.setKeyTabName("UI_Subpage_Subject_Cyber");
                    mCyberSubjectManager.setKeyTabID(topicId);
                    mCyberSubjectManager.setTabNote(tabnote);
                    mCyberSubjectManager.setmTemplateID(templatedId);
                    // By this point createFragment has executed its transaction synchronously.
                    // After 100 ms the loading dialog is dismissed and focus is requested downward
                    // into the fragment's root view.
                    mhandler.postDelayed(() -> {
					    if (mLoadingDialog!=null) {
	                        mLoadingDialog.dismiss();
	                    }

                        if (null != mFragment && null != mFragment.getView()){
                            mFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                        }else {
                            Log.v(TAG, mFragment == null? "mFragment is null":"mFragment.getView() is null");
                        }
                    }, 100);
                }
                // Every accepted load, the first and each later page, ends by notifying the page
                // data change for this manager.
                PageBeanUtil.notifydatachanged(mCyberSubjectManager);
            }
        });
    }

    /**
     * commitAllowingStateLoss avoids the exception a normal commit throws after state is saved.
     * executePendingTransactions then adds the fragment right away, so callers can reach its view
     * and grid straight after this method. Transaction failures are only logged, and the manager
     * and listeners are still wired to mFragment.
     */
    private void createFragment() {
        if (null == mFragment) {
            mFragment = new MainFragment(false);
            mFragment.mContainerListAlignTop = 212;
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (null != mFragment) {
                    Log.v(TAG, "targetFragment.isAdded():" + mFragment.isAdded());
                    if (!mFragment.isAdded()) {
                        transaction.replace(R.id.contentView, mFragment, mFragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                        try {
                            fragmentManager = getSupportFragmentManager();
                            fragmentManager.executePendingTransactions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, Logger.getStackTraceString(e, 5));

            }
            // The fragment is handed to the manager, given the selection and scroll listeners, and
            // given the current hand-free state, so it starts with the same state later sent by
            // update() and onResume.
            mCyberSubjectManager.setFragment(mFragment);
            mFragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
            mFragment.setOnScrollListener(mOnScrollListener);
            String hfstate = WalleveUtils.checkHandfreeState();
            Log.v(TAG, "createFragment mHandFreeState:" + hfstate);
            mFragment.setHandfreeState(hfstate);
        }
    }

    @Override
    public View getStatusbarParentView() {
        return null;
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
        onActivityOnResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    /**
     * After super saves state, the bundle entry under the inherited fragment tag is removed when
     * that tag is non-empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(TAG, "onSaveInstanceState");
        String tag = getFragmentTag();
        Log.v(TAG, "fragmenttag:" + tag);
        if (!TextUtils.isEmpty(tag)) {
            outState.remove(tag);
        }
    }

    @Override
    protected void getSubject() {
        //空实现不注释
    }

    @Override
    protected void handlerfinishload(Message msg) {
        //空实现不注释
    }


    /**
     * Refreshing page content is disabled for this page, and startRefreshPageContent below does
     * nothing.
     */
    @Override
    public boolean enableRefreshPageContent() {
        return false;
    }

    @Override
    public boolean showTabPaper() {
        return false;
    }

    @Override
    public void startRefreshPageContent(String excludes, String callback) {
        //空实现不注释
    }

    @Override
    public int onCurrentSubTabId() {
        return 0;
    }

    @Override
    public IBackgroundRoot getBackgroundContainer(int subTabIndex) {
        return null;
    }

    @Override
    public int getCurrResourceId() {
        return 0;
    }

    @Override
    public void preloadPages() {

    }

    @Override
    public void recylceResourceBitmap() {
        //空实现不注释
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    /**
     * The hand-free state stays "" when there is no manager; otherwise it is read fresh and pushed
     * to the fragment. The same string then goes to every visible card's BlockLayout. Each card
     * holder is cast to BlockLayoutPresenter.ViewHolder, so a visible card built by another
     * presenter would throw.
     */
    private void onActivityOnResume() {
        String handfreeState = "";
        if (mCyberSubjectManager != null) {
            handfreeState = WalleveUtils.checkHandfreeState();
            Log.v(TAG, "checkHandFreeState: " + handfreeState);
            if (mFragment != null) {
                mFragment.setHandfreeState(handfreeState);
            }
        }
        List<ItemBridgeAdapter.ViewHolder> blockHolders = getVisibleViewHolders();
        if (blockHolders.size() > 0) {
            for (int i = 0; i < blockHolders.size(); i++) {
                ItemBridgeAdapter.ViewHolder blockHolderL = blockHolders.get(i);
                if (blockHolderL != null) {
                    BlockLayout blockLayout = ((BlockLayoutPresenter.ViewHolder) blockHolderL.getViewHolder()).getBlockLayout();
                    if (blockLayout != null) {
                        blockLayout.onMainActivityOnResume(handfreeState);
                    }
                }
            }

        }
    }

    /**
     * Called once, on the first load, after the manager has data. It finds the background view,
     * takes bgUrl from the manager and starts the image load, whose result arrives in
     * mImageLoadingListener.
     */
    private void loadBackGround() {
        imgBg = (ImageView) findViewById(R.id.imghbg);
        setBgUrlPosition();
        LoadBaImage(getApplicationContext(), mImageLoadingListener);
    }


    protected void setBgUrlPosition() {
        if (mCyberSubjectManager != null) {
            bgUrl = mCyberSubjectManager.getBackGroundUrl();
        }
        Log.v(TAG, "bgUrl: " + bgUrl);
    }

    /**
     * Walks two levels: each attached child of the vertical grid is a list row, and each attached
     * child of that row's horizontal grid is a card holder. Only attached child views count, not
     * the whole adapter. An exception on one row is caught, so that row's remaining cards are
     * skipped but cards already collected are kept. Returns an empty list when there is no
     * fragment or grid.
     */
    private List<ItemBridgeAdapter.ViewHolder> getVisibleViewHolders() {
        List<ItemBridgeAdapter.ViewHolder> visibleViewHolders = new ArrayList<>();
        if (mFragment == null) {
            return visibleViewHolders;
        }
        VerticalGridView vgv = mFragment.getVerticalGridView();
        if (vgv == null) {
            return visibleViewHolders;
        }
        int vgvChildCount = vgv.getChildCount();
        Log.v(TAG, "getVisiableViewHolders count:" + vgvChildCount);
        ItemBridgeAdapter.ViewHolder rowViewHolder = null;
        HorizontalGridView cardHGV = null;
        int cardHGVChildCount = 0;
        for (int i = 0; i < vgvChildCount; i++) {
            try {
                rowViewHolder = (ItemBridgeAdapter.ViewHolder) vgv
                        .getChildViewHolder((ViewGroup) vgv.getChildAt(i));
                ListRowPresenter rowPresenter = (ListRowPresenter) rowViewHolder
                        .getPresenter();
                ListRowPresenter.ViewHolder listRowPresenterViewHolder = (ListRowPresenter.ViewHolder) rowPresenter
                        .getRowViewHolder(rowViewHolder.getViewHolder());
                cardHGV = listRowPresenterViewHolder.getGridView();
                cardHGVChildCount = cardHGV.getChildCount();
                Log.v(TAG, "getVisibleViewHolders childCount:" + cardHGVChildCount);
                ItemBridgeAdapter.ViewHolder itemBridgeAdapterVH = null;
                for (int j = 0; j < cardHGVChildCount; j++) {
                    itemBridgeAdapterVH = (ItemBridgeAdapter.ViewHolder) cardHGV.getChildViewHolder(cardHGV.getChildAt(j));
                    visibleViewHolders.add(itemBridgeAdapterVH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return visibleViewHolders;
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");
        if (!fragmentSelectPositionZero()) {
            super.onBackPressed();
        }
    }

    /**
     * When a row other than 0 is selected, jumps to row 0 without animation and returns true, so
     * the first back press only scrolls to the top and a later one at row 0 leaves the activity.
     * One second later it sends an idle scroll-state event through mOnScrollListener.
     */
    private boolean fragmentSelectPositionZero() {
        if (mFragment != null && mFragment.getSelectedPosition() != 0) {
            mHandler.postDelayed(() -> {

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(mFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                }
            }, 1000);
            mFragment.setSelectedPosition(0, false);
            return true;
        }
        return false;
    }


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        Log.v(TAG, "oldFocus:"+oldFocus+",,newFocus:"+newFocus);
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public void showPanel() {
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public OnItemViewSelectedListener getOnChannelItemSelectListener() {
        return mOnChannelItemSelectListener;
    }

    @Override
    public void onHandFreeScrollStateChanged() {
        if (mFragment != null) {
            mFragment.onHandFreeStateChanged();
        }
    }

    /**
     * The argument is cast to String, so observers must always notify with the state string; any
     * other type throws ClassCastException.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (mFragment != null) {
            String state = (String) arg;
            mFragment.setHandfreeState(state);
        }
    }

    /**
     * Tells the fragment that a row's scroll state changed and then reapplies the hand-free state.
     */
    @Override
    public void onRowScrolledStateChanged() {
        if (mFragment != null) {
            mFragment.notifyRowScrollStateChanged();
            mFragment.onHandFreeStateChanged();
        }
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    /**
     * Set once in the constructor; see the constructor for how they are used.
     */
    private final String SCENE_KEY_BACK;
    private final String SCENE_KEY_OK;
    private final String SCENE_KEY_PLAY;

    /**
     * Builds comma-separated "key": [ "key" ] pairs without outer braces. For two visible cards
     * described A and B, the output starts "A": [ "A" ],"B": [ "B" ], followed by the three scene
     * keys and then "pageControl":["$P(PAGE)","$P(SELECT)"]. Each description is its own key and
     * value, so a spoken phrase maps back to the same string in onExecute.
     */
    @Override
    public String onQuery() {
        Log.d(TAG, "Xiri onQuery()");
        List<Describable> views = getVisibleDescribableViews();
        int len = views.size();
        Log.d(TAG, "Xiri onQuery()==>views.size:" + len);
        StringBuilder queryJson = new StringBuilder();
        // The loop stops before the last view. It skips views whose description is the "more" text
        // from the cybertonmoretext resource, is null or is empty.
        for (int i = 0; i < len - 1; i++) {
            if (!getString(R.string.cybertonmoretext).equals(views.get(i).description())
                    && views.get(i).description() != null && !views.get(i).description().equals("")) {
                queryJson.append("\"").append(views.get(i).description()).append("\": [ ")
                        .append("\"").append(views.get(i).description()).append("\"").append(" ],");
            }

        }
        // The last view is appended without the "more" and empty-description filters applied to
        // the others. It is skipped when there are no views.
        if (len > 0) {
            queryJson.append("\"").append(views.get(len - 1).description()).append("\":").append(" [ ").append("\"").append(views.get(len - 1).description()).append("\"").append(" ]").append(",");
        }
        queryJson.append("\"").append(SCENE_KEY_BACK).append("\": [ ").append("\"").append(SCENE_KEY_BACK).append("\"").append(" ],");
        queryJson.append("\"").append(SCENE_KEY_OK).append("\": [ ").append("\"").append(SCENE_KEY_OK).append("\"").append(" ],");
        queryJson.append("\"").append(SCENE_KEY_PLAY).append("\": [ ").append("\"").append(SCENE_KEY_PLAY).append("\"").append(" ],");
        queryJson.append("\"").append("pageControl").append("\"").append(":").append("[\"$P(PAGE)\",\"$P(SELECT)\"]");
        Log.v(TAG, "Xiri:" + queryJson.toString());
        return queryJson.toString();
    }

    /**
     * Looks inside each visible card's BlockLayout and collects valid Describable views in the
     * order they are found, which is the order onQuery lists them and onExecute searches them.
     */
    private List<Describable> getVisibleDescribableViews() {
        List<Describable> views = new ArrayList<>();
        List<ItemBridgeAdapter.ViewHolder> visibleViewHolders = getVisibleViewHolders();
        if (visibleViewHolders.size() > 0) {
            for (int i = 0; i < visibleViewHolders.size(); i++) {
                ItemBridgeAdapter.ViewHolder blockHolderL = visibleViewHolders.get(i);
                if (blockHolderL != null) {
                    // Both casts assume every visible card comes from a BlockLayoutPresenter.
                    BlockLayoutPresenter blockLayoutPresenter = (BlockLayoutPresenter) blockHolderL.getPresenter();
                    BlockLayoutPresenter.ViewHolder blockLayoutPresenterViewHolder = (BlockLayoutPresenter.ViewHolder) blockHolderL.getViewHolder();
                    if (blockLayoutPresenter != null && blockLayoutPresenterViewHolder != null) {
                        ViewGroup blockLayout = blockLayoutPresenterViewHolder.getBlockLayout();
                        getVisibleDescribableViews(blockLayout, views);
                    }
                }
            }
        }
        for (Describable view : views) {
            Log.v(TAG, "Describable:--v--> " + view);
            Log.d(TAG, "Describable:----> " + view.description());
        }
        return views;
    }

    /**
     * Searches depth-first. A view is kept only if it is Describable, an IBlockView whose
     * getBlockView() is a BlockView, and valid(). A matching view is still searched for children,
     * so nested matches are all added.
     */
    private void getVisibleDescribableViews(ViewGroup parent, List<Describable> views) {
        if (parent == null) {
            return;
        }
        int childCount = parent.getChildCount();
        View view = null;
        for (int i = 0; i < childCount; i++) {
            view = parent.getChildAt(i);
            if (view instanceof Describable && view instanceof IBlockView && ((IBlockView) view).getBlockView() instanceof BlockView) {
                Describable describable = (Describable) view;
                if (describable.valid()) {
                    views.add(describable);
                }
            }
            if (view instanceof ViewGroup) {
                getVisibleDescribableViews((ViewGroup) view, views);
            }
        }
    }

    /**
     * Returns an empty string while there is no fragment; otherwise the fragment's own answer.
     */
    @Override
    public String onQueryPosition() {
        Log.v(TAG, "Xiri: onQueryPosition");
        String result = "";
        if (mFragment != null) {
            result = mFragment.onQueryPosition();
        }
        return result;
    }

    @Override
    public void onExecutePosition(Intent intent) {
        Log.v(TAG, "Xiri: onExecutePosition");
        if (mFragment != null) {
            mFragment.onExecutePosition(intent);
        }
    }

    /**
     * Acts only when _scene names this class and _command is present. "page" moves two rows with
     * PREV or NEXT, the back key goes to row 0, and play or OK clicks the focused Describable in
     * the fragment. Any other command clicks the first visible view whose description matches it,
     * so with duplicate descriptions only the earliest one is clicked.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d(TAG, "Xiri onExecute()==>" + intent.toString());
        if (intent.hasExtra("_scene") && "com.ralsadex.subject.CyberSubjectActivity".equals(intent.getStringExtra("_scene"))) {
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                Log.d(TAG, "Xiri onExecute()==>command:" + command);
                if (command == null)
                    return;
                if ("page".equals(command)) {
                    String action = intent.getStringExtra("_action");
                    Log.d(TAG, "page,,,,action...." + action);
                    if ("PREV".equals(action)) {
                        Log.v(TAG, "prev page");
                        scrollToPrevPage();
                    } else if ("NEXT".equals(action)) {
                        Log.v(TAG, "next page");
                        scrollToNextPage();
                    }
                } else if (SCENE_KEY_BACK.equals(command)) {
                    Log.v(TAG, "SCENE_KEY_BACK:" + SCENE_KEY_BACK);
                    // At row 0 this does nothing, and the true/false result is ignored here.
                    fragmentSelectPositionZero();
                } else if (SCENE_KEY_PLAY.equals(command) || SCENE_KEY_OK.equals(command)) {
                    Log.v(TAG, "SCENE_KEY_PLAY:" + SCENE_KEY_PLAY);
                    if (mFragment != null && null != mFragment.getView() && mFragment.getView().hasFocus()) {
                        View focusView = mFragment.getView().findFocus();
                        Log.v(TAG, "SCENE_KEY_PLAY focusview:" + focusView);
                        if (focusView instanceof Describable) {
                            ((Describable) focusView).click(command);
                        }
                    }
                } else {
                    List<Describable> views = getVisibleDescribableViews();
                    int len = views.size();
                    Log.d(TAG, "Xiri onExecute()==>views.size:" + len);
                    for (int i = 0; i < len; i++) {
                        if (command.equals(views.get(i).description())) {
                            views.get(i).click(command);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Focuses the fragment's view if needed, then moves two rows up and clamps at 0. For example,
     * selected row 1 gives -1, which becomes 0.
     */
    private void scrollToPrevPage() {
        if (mFragment == null)
            return;
        if (mFragment.getView() != null && !mFragment.getView().hasFocus()) {
            mFragment.getView().requestFocus();
        }
        int nextPos = mFragment.getSelectedPosition() - 2;
        if (nextPos <= 0) {
            nextPos = 0;
        }
        mFragment.setSelectedPosition(nextPos, true);
    }

    /**
     * Moves two rows down and clamps at the last row. For example, with 10 rows and row 8
     * selected, 8 + 2 = 10 becomes 9. With an empty or null adapter, count is 0 and -1 is passed.
     */
    private void scrollToNextPage() {
        if (mFragment == null)
            return;

        if (mFragment.getView() != null && !mFragment.getView().hasFocus()) {
            mFragment.getView().requestFocus();
        }

        int count = 0;
        if (mFragment.getAdapter() != null) {
            count = mFragment.getAdapter().size();
        }
        int nextPos = mFragment.getSelectedPosition() + 2;
        if (nextPos >= count - 1) {
            nextPos = count - 1;
        }

        mFragment.setSelectedPosition(nextPos, true);
    }

    /**
     * Voice messages go straight to the fragment; they are dropped while it is null.
     */
    @Override
    public void handleVoiceMessage(String message) {
        Log.v(TAG, "Xiri: handleMessage message:" + message + ",,mMainFragment:" + mFragment);
        if (mFragment != null) {
            mFragment.handleMessage(message);
        }
    }

    @Override
    public void setHomeMainScrollChangedListener(IHomeMainActivity.IHomeMainScrollChangedListener l) {
    }

    /**
     * Sorts each finished image by URL: a bgUrl match is the background, an fgUrl match is the
     * foreground, and any other URL goes to ImgPic. A null bitmap or URL is ignored.
     */
    private final ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            if (null != bitmap && null != url) {
                if (url.equals(bgUrl)) {
                    // The background always gets a fixed 1920 by 1080 layout, while the other two
                    // images are scaled from the 1920 by 1080 base.
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(1920, 1080);
                    imgBg.setLayoutParams(para);
                    imgBg.setX(bgPosition[0]);
                    imgBg.setY(bgPosition[1]);
                    bgFlag = true;
                    imgBg.setImageBitmap(zoomImage(bitmap));
                } else if (url.equals(fgUrl)) {
                    // Multiplying before dividing keeps precision in integer math. For example, a
                    // 400-pixel-wide bitmap on a 1280-wide display gets 400 * 1280 / 1920 = 266.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth() * displayMetricsWidth / 1920, bitmap.getHeight() * displayMetricsHeight / 1080);
                    imgFg.setLayoutParams(params);
                    imgFg.setX(fgPosition[0]);
                    imgFg.setY(fgPosition[1]);
                    fgFlag = true;
                    imgFg.setImageBitmap(zoomImage(bitmap));
                } else {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth() * displayMetricsWidth / 1920, bitmap.getHeight() * displayMetricsHeight / 1080);
                    ImgPic.setLayoutParams(params);
                    ImgPic.setX(picPosition[0]);
                    ImgPic.setY(picPosition[1]);
                    picFlag = true;
                    ImgPic.setImageBitmap(zoomImage(bitmap));
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Id 0 is accepted. The -1 default that initDeliveredParams uses for a missing or unparsable
     * topic is rejected.
     */
    private boolean isValidTopicID(int topicID) {

        return topicID > -1;
    }

    @Override
    public void updateBlockFullVisibleState() {
        //空实现不注释
    }

    /**
     * Each call first passes the base resources to SplitInstallHelper.loadResources, so resources
     * from installed split APKs can be reached through the returned object.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Ignores every message; the activity uses it only to run posted runnables on the main looper.
     */
    private static class NoLeakHandler<T> extends WeakHandler<T> {
        public NoLeakHandler(Looper mainLooper, T t) {
            super(mainLooper, t);
        }

        @Override
        protected void handleMessage(T r, Message msg) {
        }
    }
}
