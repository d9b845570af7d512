/*
 * Adds a recommended column to a page after the user clicks a block, leaves the target activity
 * and comes back. A click passes the per-tab limit in isCanReco only if its resource has a
 * positive recommendation column id; the click then stores a RequestTask. An activity-stack
 * observer watches window focus of the target activity. When that window loses focus while the
 * clicked view still holds focus, the task runs after a configured delay and fetches the column
 * through AutoRecoHelper. When focus returns, the column is prepared off the main thread, inserted
 * with a temporary item animator, and its resource id is recorded per tab.
 */
package com.ralsadex.cyberui.autoreco;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.block.OnClickedListener;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.middleware.activitystack.ActivityEvent;
import com.ralsadex.cyberui.middleware.activitystack.ActivityStackHelper;
import com.ralsadex.cyberui.middleware.activitystack.IActivityEventObsever;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 该类用于自动马上添加一个推荐的二层Tab。
 */
public class AutoRecoColumnController implements OnClickedListener {
    private String TAG = AutoRecoColumnController.class.getSimpleName();
    private String mTargetActivityName;
    private AutoRecoHelper mAutoRecoHelper;
    private PresenterSelector mPresenterSelector;
    private IActivityEventObsever mIActivityEventObsever;
    /**
     * Maps a page's main tab id to generateId keys of resources whose recommendation was inserted;
     * created lazily on the first insert, so null means nothing has been recorded yet.
     */
    private Map<Integer, List<String>> succeededRecoBlocks;
    /**
     * Pending task for the latest accepted click; each new accepted click replaces it, and
     * cancelAutoReco clears it.
     */
    private RequestTask mRequestTask;
    /**
     * -1 means the value has not been read from cloud config yet; getDelayTime caches the first
     * read, in seconds.
     */
    private int delayTime = -1;
    private static Object mLock = new Object();

    /**
     * @param activityName 传入activityName, 当点击某个blocks，会热点推荐一个tab， 当执行该点击动作的页面随
     *                     Home键进入后台再返回，推荐的二层tab会被添加到点击的页面中。
     * @param presenterSelector 传入presenterSelector, 用于创建推荐二级tab的 listRows。
     */
    public AutoRecoColumnController(final String activityName, final PresenterSelector presenterSelector) {
        super();
        // An empty or null name is rejected because isActivityIdentical matches every focus event
        // against it.
        if (TextUtils.isEmpty(activityName)) {
            throw new NullPointerException("activityName mustn't null");
        }
        this.mTargetActivityName = activityName;
        mAutoRecoHelper = new AutoRecoHelper();
        mPresenterSelector = presenterSelector;
        // Registers the observer at once, so focus changes are seen even before the first click.
        setActivityEventObsever();
    }


    @Override
    public void onClick(View view, BlockBean blockBean, ResourceBean resourceBean) {
        Logger.v(TAG, "onClick");
        // Only resources with a positive recommendation column id can trigger a recommendation.
        if (blockBean != null && resourceBean != null && resourceBean.getRecoColId() > 0) {
            onGenerateTask(view, blockBean, resourceBean);
        }
    }

    private void onGenerateTask(View view, BlockBean blockBean, ResourceBean resourceBean) {
        Logger.v(TAG, "onGenerateTask :");

        if (isCanReco(blockBean, resourceBean)) {
            setActivityEventObsever();
            // Only one task is pending at a time: the previous one is cancelled and released
            // before it is replaced. The new task is not started here; the focus callback
            // schedules it.
            cancelAutoReco(false);
            mRequestTask = new RequestTask(view, blockBean, resourceBean, view.getContext().getClass().getName());
        }
    }

    /**
     * Creates and registers the focus observer once; a second call returns early, so this
     * controller does not add duplicates to the stack helper.
     */
    private void setActivityEventObsever() {
        if (mIActivityEventObsever != null) {
            return;
        }

        mIActivityEventObsever = new IActivityEventObsever() {
            @Override
            public void onEvent(Activity activity, ActivityEvent event) {
                Logger.v(TAG, "onActivityEvent activity:" +
                        activity.toString() + ",event:" + event.name());
            }

            @Override
            public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
                Logger.v(TAG, "onWindowFocusChanged " + activity.toString() + ",isFocus:" + hasFocus);

                // Events from other activities are ignored; only the activity class named in the
                // constructor counts.
                if (!isActivityIdentical(activity)) {
                    Logger.v(TAG, "onWindowFocusChanged isn't com.ralsadex.cyberui.MainActivity,return");
                    return;
                }

                // The clicked view must still hold focus. A focus change made after the user moved
                // elsewhere in the page therefore neither starts nor finishes a recommendation.
                if (mRequestTask == null ||
                        mRequestTask.getView() == null ||
                        !mRequestTask.getView().hasFocus()) {
                    Logger.v(TAG, "onWindowFocusChanged " + (mRequestTask == null ? "no task,return" : "no focus,return"));
                    return;
                }

                // Regaining focus means the user came back, so whatever the task fetched is
                // inserted. Losing focus schedules the fetch, and the fetch itself stops if the
                // activity is resumed again by then.
                if (hasFocus) {
                    onWindowFocused();
                } else {
                    //点击block后切换到了后台，延时请求推荐数据
                    Logger.v(TAG, "will executeByCpuWithDelay");
                    ThreadUtils.executeByCpuWithDelay(mRequestTask, getDelayTime(), TimeUnit.SECONDS);
                }
            }
        };
        ActivityStackHelper.getInstance().addObsever(mIActivityEventObsever);
    }

    /**
     * Reads the delay once and clamps a negative cloud value to 0; later calls return the cached
     * value without reading config again.
     */
    private int getDelayTime() {
        if (delayTime < 0) {
            delayTime = CloudConfigUtils.getAutoGenerateRecoColumnDelay();
            Logger.d(TAG, "cloudDelayTime: " + delayTime);
            if (delayTime < 0) {
                delayTime = 0;
            }
        }
        return delayTime;
    }

    private void onWindowFocused() {
        //清除任务，clone task的缓存，保留副本clonedTask执行
        final RequestTask clonedTask = cancelAutoReco(true);
        if (clonedTask == null) {
            Logger.v(TAG, "onWindowFocusChanged cloned requestTask is null,return");
            return;
        }

        final ColumnsTabBean columnsTab = clonedTask.getColumnsTabBean();
        // A null column means the fetch never ran, was skipped because the activity was resumed,
        // or returned nothing; in each case nothing is inserted.
        if (columnsTab == null) {
            Logger.v(TAG, "onWindowFocusChanged columnsTabBean is null,return");
            return;
        }

        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<ColumnsTabBean>() {
            @Override
            public ColumnsTabBean doInBackground() {
                if (clonedTask != null && clonedTask.getBlockBean() != null) {
                    try {
                        PageBean rootPageBean = clonedTask.getBlockBean().getPageBean();
                        ListRow clickRow = clonedTask.getBlockBean().getGroupItem().getListRow();
                        int willInsertIndex = getInsertPosition(rootPageBean, clickRow);
                        // Only a positive index leads to makeupColumnsTabBean; -1, for an empty
                        // page or a clicked row that is not in the page, yields null.
                        if (willInsertIndex > 0) {
                            return mAutoRecoHelper.makeupColumnsTabBean(rootPageBean, mPresenterSelector, columnsTab, willInsertIndex);
                        }
                    } catch (Exception e) {
                        Logger.v(TAG, Logger.getStackTraceString(e));
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(ColumnsTabBean result) {
                if (result != null && result.getListRows() != null && !result.getListRows().isEmpty()
                        && clonedTask != null && clonedTask.getBlockBean() != null) {
                    PageBean rootPageBean = clonedTask.getBlockBean().getPageBean();
                    if (rootPageBean == null) {
                        return;
                    }

                    try {
                        // The first new row's id is read back as the insertion index.
                        long willInsertIndex = result.getListRows().get(0).getId();
                        Logger.v(TAG, "update willInsertIndex: " + willInsertIndex);
                        //将后续的 group rows 进行一次更新
                        for (int i = (int) willInsertIndex; i < rootPageBean.getListRowsCount(); i++) {
                            ListRow row = rootPageBean.getListRows().get(i);
                            if (row != null) {
                                row.setId(i + result.getListRows().size());
                            }
                        }
                        //hook 添加进入时的动画，伪装目标带动画的recyclerview
                        VerticalGridView verticalGridView = getVerticalGridView(clonedTask.getView());
                        if (verticalGridView != null) {
                            Logger.v(TAG, "open AnimateChildLayout " + verticalGridView);
                            verticalGridView.setAnimateChildLayout(true);
                            // The current animator is kept so that it can be restored afterwards.
                            final RecyclerView.ItemAnimator itemAnimator = verticalGridView.getItemAnimator();
                            final AutoRecoColumnItemAnimator autoRecoColumnItemAnimator = new AutoRecoColumnItemAnimator();

                            //注册动画结束的回答，执行结束恢复现场吧
                            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 1600 ms after posting, twice the add duration. The
                                    // ItemAnimator isRunning listener is called once every running
                                    // animation has ended, or at once if none are running; only
                                    // then is layout animation switched off and the original
                                    // animator restored.
                                    autoRecoColumnItemAnimator.isRunning(() -> {
                                        Logger.v(TAG, "close AnimateChildLayout" + verticalGridView);
                                        verticalGridView.setAnimateChildLayout(false);
                                        verticalGridView.setItemAnimator(itemAnimator);
                                    });
                                }
                            }, ((long) AutoRecoColumnItemAnimator.ANIM_ADD_DURATION * 2));
                            // Installed before insertColumn, so the row additions and shifts that
                            // the insert causes are animated by AutoRecoColumnItemAnimator.
                            verticalGridView.setItemAnimator(autoRecoColumnItemAnimator);
                        }

                        //调用插入
                        PageBeanUtil.insertColumn(result.getListRows(), rootPageBean);
                        //插入完成后，记录集合
                        recordSucceededReco(rootPageBean.getMainKeyTabID(), rootPageBean.getMainKeyTabName(), clonedTask.getId());
                    } catch (Exception e) {
                        Logger.v(TAG, Logger.getStackTraceString(e));
                    }
                }
            }
        });
    }

    private boolean isActivityIdentical(Activity activity) {
        return activity != null && activity.getClass().getName().equals(mTargetActivityName);
    }


    /**
     * Uses a threshold per tab name. With threshold 3, a tab with no records is allowed. A tab
     * that already has 3 recorded inserts is refused, and so is a resource already recorded for
     * that tab.
     */
    private boolean isCanReco(BlockBean blockBean, ResourceBean resourceBean) {
        if (blockBean != null && blockBean.getPageBean() != null) {
            int id = blockBean.getPageBean().getMainKeyTabID();
            //获取阈值
            int countThreshold = AutoRecoTabCountUtil.getCountThreshold(blockBean.getPageBean().getMainKeyTabName());
            Logger.d(TAG, "isCanReco: tabName " + blockBean.getPageBean().getMainKeyTabName() + ",countThreshold " + countThreshold);
            //根据阈值做判断
            if (countThreshold > 0) {
                if (succeededRecoBlocks == null || succeededRecoBlocks.get(id) == null) {
                    //说明该tabID是第一次reco，可以go on reco
                    Logger.v(TAG, "can go on reco，never generated");
                    return true;
                }

                if (succeededRecoBlocks.get(id).size() >= countThreshold) {
                    //如果以前记录的集合数量已经超过了阈值，不给予倾向性
                    Logger.v(TAG, "can't reco, alreay enough " + countThreshold);
                    return false;
                }

                if (resourceBean != null) {
                    Logger.d(TAG, "isCanReco: generateId " + generateId(resourceBean));
                    if (succeededRecoBlocks.get(id).contains(generateId((resourceBean)))) {
                        //说明该tabID的recoBlocks集合已经存在了该block的id，不可以再次倾向性
                        Logger.v(TAG, "can't go on reco，this block has reco-ed");
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                //如果阈值数量不符合条件(<=0)，首先去获取线上的阈值，然后再去判断是否可以reco，这里会有一段时间误差，是合理的
                ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Object>() {
                    @Override
                    public Object doInBackground() {
                        // The return value is discarded. This click is refused either way, and a
                        // later click reads the threshold again.
                        AutoRecoTabCountUtil.getCountThreshold("");
                        return null;
                    }

                    @Override
                    public void onSuccess(Object result) {

                    }
                });
            }
            Logger.v(TAG, "can not go on reco，default");
        }
        return false;
    }

    /**
     * 获取待插入的 index
     */
    private int getInsertPosition(PageBean rootPageBean, ListRow clickRow) {
        // Worked example with 10 rows and groupCount 3. Clicking row 1, inside the first group,
        // returns 3. Clicking row 9, the last row, returns 10. Clicking row 5 scans forward to the
        // first later row with a header, say 7, or returns 9 when no later row has one. A clicked
        // row missing from the list returns -1.
        if (rootPageBean != null && rootPageBean.getListRowsCount() > 0) {
            int clickRowIndex = rootPageBean.getListRows().indexOf(clickRow);
            Logger.v(TAG, "getInsertPosition clickRow:" + clickRowIndex + ",tempRowSize:" + rootPageBean.getGroupCount());
            if (clickRowIndex >= 0) {
                //相对第一次 tabs 进行判断
                if (clickRowIndex < rootPageBean.getGroupCount()) {
                    clickRowIndex = rootPageBean.getGroupCount();
                    Logger.v(TAG, "getInsertPosition index inFirstRow:" + clickRowIndex);
                } else if (clickRowIndex == rootPageBean.getListRowsCount() - 1) {
                    //说明插入到末尾去
                    clickRowIndex = rootPageBean.getListRowsCount();
                } else {
                    for (int i = clickRowIndex; i < rootPageBean.getListRowsCount() - 1; i++) {
                        ListRow row = rootPageBean.getListRows().get(i + 1);
                        clickRowIndex = i + 1;
                        if (row != null && row.getHeaderItem() != null) {
                            //第二个 tab 的子项
                            Logger.v(TAG, "getInsertPosition index precise :" + clickRowIndex);
                            break;
                        }
                    }
                }
            }
            Logger.d(TAG, "getInsertPosition: index " + clickRowIndex);
            return clickRowIndex;
        }
        Logger.d(TAG, "getInsertPosition: index " + -1);
        return -1;
    }

    protected VerticalGridView getVerticalGridView(View view) {
        // Views that are not BaseBlockView give null, and the insert then runs without the custom
        // animation.
        if (view instanceof BaseBlockView) {
            return ((BaseBlockView) view).getVerticalGridView(view);
        }
        return null;
    }

    /**
     * 成功添加一个 tab 后，记录一次集合，便于 block 内部的相关 block 想防重
     */
    private void recordSucceededReco(int mainKeyId, String mainKeyTabName, String blockId) {
        if (succeededRecoBlocks == null) {
            succeededRecoBlocks = new HashMap<>();
        }
        List<String> list;
        if (succeededRecoBlocks.get(mainKeyId) == null) {
            // Capacity is sized to the tab's threshold, since isCanReco stops accepting once that
            // many ids are stored.
            list = new ArrayList<>(AutoRecoTabCountUtil.getCountThreshold(mainKeyTabName));
            succeededRecoBlocks.put(mainKeyId, list);
        } else {
            list = succeededRecoBlocks.get(mainKeyId);
        }
        Logger.d(TAG, "recordSucceededReco: generateId " + blockId);

        list.add(blockId);
    }

    /**
     * Cancels, releases and drops the pending task. With needClone the copy is made first so that
     * it survives release; a failed clone returns null, and the caller then skips the insertion.
     */
    private RequestTask cancelAutoReco(boolean needClone) {
        RequestTask clonedTask = null;
        if (mRequestTask != null) {
            if (needClone) {
                try {
                    clonedTask = mRequestTask.clone();
                } catch (CloneNotSupportedException e) {
                    clonedTask = null;
                }
            }

            mRequestTask.cancel();
            mRequestTask.release();
            mRequestTask = null;
        }

        return clonedTask;
    }

    /**
     * Forgets the recorded inserts for one tab id, so isCanReco treats that tab as if it had never
     * been recommended.
     */
    public void clearRecord(int id) {
        if (succeededRecoBlocks != null) {
            succeededRecoBlocks.remove(id);
        }
    }

    /**
     * Unregisters the focus observer and cancels any pending task.
     */
    public void destroy() {
        if (mIActivityEventObsever != null) {
            ActivityStackHelper.getInstance().removeObsever(mIActivityEventObsever);
        }

        cancelAutoReco(false);
    }

    public OnClickedListener getOnClickedListener() {
        return this;
    }


    /**
     * Fetches the recommended column in the background and keeps it in mColumnsTabBean instead of
     * returning it; onWindowFocused later reads it from a clone. The view and the helper are held
     * through weak references, so a pending task does not keep them reachable.
     */
    public class RequestTask extends ThreadUtils.Task<ColumnsTabBean> implements Cloneable {
        private WeakReference<View> mWeakView;
        BlockBean blockBean;
        ResourceBean resourceBean;
        ColumnsTabBean mColumnsTabBean;
        String mClassName;
        WeakReference<AutoRecoHelper> autoRecoHelperWeakReference;
        /**
         * Resource key from generateId, matched against succeededRecoBlocks; release sets it to
         * -1.
         */
        String id;

        RequestTask(View view, BlockBean blockBean, ResourceBean resourceBean, String className) {
            mWeakView = new WeakReference<>(view);
            this.blockBean = blockBean;
            this.resourceBean = resourceBean;
            this.autoRecoHelperWeakReference = new WeakReference<>(mAutoRecoHelper);
            this.mClassName = className;
            if (resourceBean != null) {
                //生成专用 id
                Logger.d(TAG, "RequestTask: resourceBean generateId " + generateId(this.resourceBean));
                this.id = generateId(this.resourceBean);
            }
        }

        protected View getView() {
            return mWeakView != null ? mWeakView.get() : null;
        }

        protected BlockBean getBlockBean() {
            return blockBean;
        }

        protected ResourceBean getResourceBean() {
            return resourceBean;
        }

        protected ColumnsTabBean getColumnsTabBean() {
            return mColumnsTabBean;
        }

        protected String getId() {
            return id;
        }

        @Override
        public ColumnsTabBean doInBackground() {
            //由于进行了 onFocusChange 回调，此时还需要去确认一次是不是resumed
            if (getView() == null || !(getView().getContext() instanceof Activity) || ((Activity) getView().getContext()).isResumed()) {
                if (getView() == null || !(getView().getContext() instanceof Activity))
                    Logger.v(TAG, "doInBackground stat invalid: " + (getView() == null ? "view is null" : "view's context is not activity"));
                else
                    Logger.v(TAG, "doInBackground stat invalid: alr Resumed");

                return null;
            }

            AutoRecoHelper autoRecoHelper = autoRecoHelperWeakReference.get();
            if (autoRecoHelper != null) {
                try {
                    long id = resourceBean.getRecoColId();
                    String vid = resourceBean.getVid();
                    String licenceId = resourceBean.getLicence_id();
                    // An exception is printed and leaves mColumnsTabBean null, which later makes
                    // onWindowFocused stop.
                    mColumnsTabBean = autoRecoHelper.acquireRecommendColumn(blockBean, id, vid, licenceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onSuccess(ColumnsTabBean result) {
            //nothing to do
        }

        @Override
        public void onCancel() {
            Logger.v("RequestTask", "onCancel " + resourceBean.toString());
        }

        @Override
        public void onFail(Throwable t) {
            Logger.v("RequestTask", "onFail " + resourceBean.toString());
        }

        @Override
        protected RequestTask clone() throws CloneNotSupportedException {
            return (RequestTask) super.clone();
        }

        /**
         * Clears the fetched column and marks the id as -1; a clone taken earlier keeps its own
         * fields.
         */
        protected void release() {
            if (mColumnsTabBean != null) {
                mColumnsTabBean = null;
            }
            this.id = "-1";
        }
    }

    /**
     * The key is the resource id and the vid joined by an underscore; for example, id 12 and vid
     * "ab" give "12_ab". A null resource gives null.
     */
    private String generateId(final ResourceBean resourceBean) {
        if (resourceBean != null) {
            return resourceBean.getId() + "_" + resourceBean.getVid();
        }
        return null;
    }
}
