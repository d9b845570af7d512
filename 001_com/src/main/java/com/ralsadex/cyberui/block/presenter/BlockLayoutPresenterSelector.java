/*
 * Chooses the leanback Presenter for each row item of the home block layout. Flow groups share one
 * presenter made through ViewApi. A GroupItems whose items all have a reusable display type gets a
 * BlockLayoutBridgePresenter taken from caches keyed first by item count and then by maximum
 * height. Every other group shares one BlockLayoutPresenter that is rebound to the group on each
 * call. The click listener is handed to a presenter only when it is created, so set it before the
 * first getPresenter call, because presenters already built keep the one they were given.
 */
package com.ralsadex.cyberui.block.presenter;

import android.util.Log;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.OnClickedListener;
import com.ralsadex.cyberui.block.util.UsingFreqLimitedCache;
import com.ralsadex.cyberui.displayblockview.ViewApi;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class BlockLayoutPresenterSelector extends PresenterSelector {
    private static final String TAG = BlockLayoutPresenterSelector.class.getSimpleName();

    //高度最多一个是左右偏差
    public static final int HEIGHT_DEVIATION = 3;
    public static final int MARGIN_LEFT_DEVIATION = 3;
    public static final int MARGIN_TOP_DEVIATION = 3;
    public static final int  WIDTH_DEVIATION = 3;

    private OnClickedListener mOnClickedListener;
    private Presenter mFlowPresenter;

    /**
     * Outer key is the number of items in a group and inner key its maximum height; each inner
     * cache is created with LIMIT_CACHE_COUNT as its limit.
     */
    private Map<Integer, UsingFreqLimitedCache<Integer, BlockLayoutBridgePresenter>> mMultiplexedBlockLayoutPresenters = new HashMap<>();

    /**
     * Single presenter shared by all non-reusable groups; it is re-pointed at each group with
     * setGroupItems rather than recreated.
     */
    private BlockLayoutPresenter mBlockLayoutPresenter = null;
    private IHomeMainActivity iHomeMainActivity;
    public BlockLayoutPresenterSelector(){
    }

    @Override
    public Presenter getPresenter(Object item) {

        Log.v(TAG, "BlockLayoutPresenterSelector getPresenter item = " + item);
        if (item instanceof FlowListBean.FlowGroup){
            if (mFlowPresenter == null){
                // Created once, on the first flow group, with the home activity current at that
                // moment; later flow groups reuse this instance.
                mFlowPresenter = CA.of(ViewApi.class).createPresenterByType(iHomeMainActivity, 1);

            }
            return mFlowPresenter;
        }
        // Anything that is not a flow group is treated as GroupItems, so another type throws
        // ClassCastException; a null item passes the cast, skips the reuse check and falls through
        // to the shared BlockLayoutPresenter.
        GroupItems groupItems = (GroupItems) item;
        if (groupItems != null && isMultiplexedPresenter(groupItems)){
            BlockLayoutBridgePresenter presenter = getMultiplexedPresenter(groupItems);
            // On a cache miss, build a presenter for this group and store it so a later group with
            // the same item count and a close height can reuse it; for example, a 3-item group of
            // height 300 is stored under count 3, height 300.
            if (presenter == null){
                presenter = new BlockLayoutBridgePresenter(groupItems);
                presenter.registerClickedListener(this.mOnClickedListener);
                //缓存不存在就添加到缓存里
                int tabsize = groupItems.mItems.size();
                UsingFreqLimitedCache<Integer, BlockLayoutBridgePresenter> caches = mMultiplexedBlockLayoutPresenters.get(tabsize);
                if (caches == null){
                    caches = new UsingFreqLimitedCache<>(LIMIT_CACHE_COUNT, true);
                    mMultiplexedBlockLayoutPresenters.put(tabsize, caches);
                }
                caches.put(groupItems.getmMaxHeight(), presenter);
            }else{
                presenter.setGroupItems(groupItems);
            }
            // Set on every return, so a reused bridge presenter carries the current home activity.
            presenter.setHomeMainActivity(iHomeMainActivity);
            return presenter;
        }
        if (CurrentLauncherUtils.INSTANCE.isBeidou()){
            // On the Beidou launcher the shared presenter is dropped when it was built for a
            // different activity instance (reference comparison), so the branch below builds a new
            // one for the current activity.
            if (mBlockLayoutPresenter != null && mBlockLayoutPresenter.mHomeMainActivity != iHomeMainActivity){
                mBlockLayoutPresenter = null;
            }
        }
        if(mBlockLayoutPresenter == null){
            mBlockLayoutPresenter = new BlockLayoutPresenter(groupItems);
            mBlockLayoutPresenter.setHomeMainActivity(iHomeMainActivity);
            mBlockLayoutPresenter.registerClickedListener(mOnClickedListener);
        }else {
            mBlockLayoutPresenter.setGroupItems(groupItems);
        }
        return mBlockLayoutPresenter;
    }

    public void setHomeMainActivity(IHomeMainActivity iHomeMainActivity) {
        this.iHomeMainActivity = iHomeMainActivity;
    }

    @Override
    public Presenter[] getPresenters() {
       return super.getPresenters();
    }

    /**
     * 获取复用的presnter
     * @param groupItems
     * @return
     */
    private BlockLayoutBridgePresenter getMultiplexedPresenter(GroupItems groupItems) {
        BlockLayoutBridgePresenter blockLayoutBridgePresenter = null;
        int tabsize = groupItems.mItems.size();
        UsingFreqLimitedCache<Integer, BlockLayoutBridgePresenter> caches = mMultiplexedBlockLayoutPresenters.get(tabsize);
        if (caches == null || caches.size() <= 0) {
            return blockLayoutBridgePresenter;
        }
        //排除上下位置的height偏差， 最多是上下， 再有大的差别都属于新的需要新的presnter
        int groupitemsHeight = groupItems.getmMaxHeight();
        try {
            // Lookup passes HEIGHT_DEVIATION as the allowed height difference; any exception from
            // the cache is printed and treated as a miss, so getPresenter builds a fresh presenter
            // instead of failing.
            blockLayoutBridgePresenter = caches.get(groupitemsHeight, HEIGHT_DEVIATION);
        }catch (Exception e){
            e.printStackTrace();
        }
        return blockLayoutBridgePresenter;
    }

    /**
     * 判断是否满足复用块的类型
     * @param groupItems
     * @return
     */
    private boolean isMultiplexedPresenter(GroupItems groupItems){
        // A group with no items passes this loop and counts as reusable, cached under count 0; one
        // item outside the list below is enough to reject the whole group.
        int typeLenght = groupItems.mItems.size();
        for (int i = 0; i < typeLenght; i++){
            if (!isMultiplexedDisplayType(groupItems.mItems.get(i).getDisplayType())){
                return false;
            }
        }
        return true;
    }
    /**
     * 注册view点击事件
     * @param mOnClickedListener
     */
    public void registerClickedListener(OnClickedListener mOnClickedListener){
        // Only presenters created after this call receive the listener; existing ones keep theirs.
        this.mOnClickedListener = mOnClickedListener;
    }

    /**
     * 取消注册监听
     */
   public void unRegisterClickedListener(){
        this.mOnClickedListener = null;
   }

    /**
     * 支持复用的块样式
     * @param displayType
     * @return
     */
   private boolean isMultiplexedDisplayType(int displayType){
      if (displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_BAMA
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_CENTRAL_LARGESIZE
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_LEFT_CENTRAL_LARGESIZE
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS_LEFT
              || displayType == BlockConfig.DISPLAY_TYPE_ALBUM_SHOWTEXT_LEFT_CENTRAL_LARGESIZE
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUND_SHOWTEXT_UP
              || displayType == BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM){
          return true;
      }
       return false;
   }

   private final boolean LOG_DEBUG = false;
   /**
    * Limit passed to every per-item-count cache created in getPresenter.
    */
   private final int LIMIT_CACHE_COUNT = 4;
   private Map<Integer, HashMap<Integer, Integer>> aggregatePresenterUesed = null;
   public void dumpAggregatedPresentesrs(){
   }
}
