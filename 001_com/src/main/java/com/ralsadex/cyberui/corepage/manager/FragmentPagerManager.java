/*
 * Keeps a fixed pool of row fragments and binds them to pages of a PagerBaseAdapter on demand, so
 * only a few tabs hold live row lists at once. Each ItemInfo pairs a pooled fragment with the
 * adapter position it shows (-1 when unbound) and that page's tab name. setSelection either reuses
 * the slot already bound to the requested position or rebinds another slot, then records the
 * result in mCurItem and mMainFragment. When the adapter reports a change, dataSetChanged remaps
 * bound slots to their tabs' new positions by name; lowMemory, reset and resetItem unbind slots
 * and clear their rows. setPageAdapter must come before setSelection, which returns early while no
 * adapter is set.
 */
package com.ralsadex.cyberui.corepage.manager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.fragment.PagerBaseAdapter;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.presenter.CyberListRowPresenter;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerManager {
    private static final String TAG = "cyber.FragmentPager";

    /**
     * Chooses which fragment type the factory builds for every pool slot, history or default;
     * fixed at construction.
     */
    private boolean isHistoryFragment=false;

    private PagerBaseAdapter mAdapter = null;
    private Context mContext=null;
    /**
     * Overwritten from cloud config in the constructor; it sizes the pool and is the distance
     * setSelection must exceed before a bound slot becomes an eviction candidate.
     */
    public  int mOutOffsetLimit = 1;    //默认预加载左右界面
    /**
     * Recomputed in the constructor as mOutOffsetLimit*2+1 (limit 1 gives 3, limit 2 gives 5), or
     * forced to 2 on low-memory devices; lowMemory and clearwhiteitem index the pool up to this
     * value, so the list must hold at least this many entries.
     */
    public int CACHE_SIZE = 1*2+1;
    /**
     * Holds one ItemInfo per pooled fragment; after the constructor or clearcache its size equals
     * CACHE_SIZE.
     */
    public final List<ItemInfo> mCacheFragments = new ArrayList<ItemInfo>();
    /**
     * Adapter position last selected; starts at 0 and is moved by setSelection and by
     * updateSelectionItem when the shown tab shifts.
     */
    private int mCurItem;
    /**
     * Set when an adapter change maps a cached slot onto mCurItem; cleared at the start of each
     * setSelection.
     */
    private boolean isNeedReset = false;
    public static  final int onstopSysMemLevel=200;
    public static  final int onstopMemLevel=160;
    public static final  int maxRecyclerViewItemViewCacheSize=13;
    /**
     * Used by lowMemory to shrink the item-view cache of each recycled fragment.
     */
    public static final  int minRecyclerViewItemViewCacheSize=2;

    /**
     * Last state passed to setHandfreeState; it is applied to fragments created later by
     * clearwhiteitem and clearcache.
     */
    private String mHandfreestate="0";

    /**
     * 页面主界面
     */
    private MainFragmentWrapper mMainFragment = null;

    private PageRowFragmentFactory mPageRowFragmentFactory = new PageRowFragmentFactory();

    /**
     * Pool slot: position -1 means the fragment shows no page; tabName lets dataSetChanged find
     * the bound page again after the adapter reorders.
     */
    public static class ItemInfo {
        public Fragment object;
        public int position = -1;
        public String tabName ="";
    }
    /**
     * 设置底盘状态
     * @param handfreestate
     */
    public void setHandfreeState(String handfreestate){
        // Only MainFragment instances receive the state; the value is also stored for fragments
        // created afterwards.
        for(ItemInfo fragmentitem:mCacheFragments){
            if(fragmentitem!=null){
                if(fragmentitem.object instanceof  MainFragment) {
                    ((MainFragment) fragmentitem.object).setHandfreeState(handfreestate);
                }
            }
        }
        mHandfreestate=handfreestate;
    }

    /**
     * 底层告知内存不足事件,直接把不可见或位于非当前位置的viewholder回收
     */
    public void lowMemory() {
        Log.v(TAG,"lowMemory mCurItem:"+mCurItem);
        for (int k=0;k< CACHE_SIZE;k++) {
            // The slot showing mCurItem and slots already at -1 are skipped; every other slot has
            // its page data cleared through clearall and is unbound.
            if(mCacheFragments.get(k).position==mCurItem){  //当前的界面不需要回收
                Log.v(TAG,"curritem no recycler mCurItem:"+mCurItem);
            }else if(mCacheFragments.get(k).position==-1){
                Log.v(TAG,"no init item no recycler position:"+mCacheFragments.get(k).position);
            }else{
                int pos=mCacheFragments.get(k).position;
                if(mAdapter!=null){
                    PageBean page = (PageBean) mAdapter.getObjectByPosition(pos);
                    if(page!=null){
                        page.clearall();
                    }
                }
                // Setting -1 makes setSelection pick this slot first the next time it needs one;
                // the tab name is left as is.
                mCacheFragments.get(k).position=-1;
                MainFragmentWrapper fragmentWrapper = getMainFragment(mCacheFragments.get(k).object);
                if (fragmentWrapper != null) {
                    Log.v(TAG,"recyclerviewaabb releaseBlockLayout k:"+k);
                    // Drops the rows and cuts the fragment's item-view cache to the minimum of 2.
                    fragmentWrapper.removeAllItems();
                    fragmentWrapper.setItemViewCacheSize(minRecyclerViewItemViewCacheSize);
                }
            }
        }
    }

    /**
     * 当cache的mCacheFragments有位置为-1，则创建新的frgment 来补充一次
     */
    public void clearwhiteitem(){
        //当cache的mCacheFragments有位置为-1，则创建新的frgment 来补充一次
        for(int k=0;k< CACHE_SIZE;k++){
            // Only unbound slots get a brand-new fragment; the old fragment object leaves the
            // pool, and mMainFragment is not touched here.
            if(mCacheFragments.get(k).position==-1){
                //createFragment 的type不同 返回的是带有列表头或不带
                Fragment f =  mPageRowFragmentFactory.createFragment(isHistoryFragment?PageRowFragmentFactory.HISTORY_TYPE:PageRowFragmentFactory.DEFAULT_TYPE);
                mCacheFragments.get(k).object = f;
                getMainFragment(mCacheFragments.get(k).object).setHandfreeState(mHandfreestate);
            }
        }
    }

    public FragmentPagerManager(Context context,int curritem,boolean isHistoryFragment) {
        this.isHistoryFragment=isHistoryFragment;
        mContext=context;
        // A negative configured count falls back to 1; 0 is accepted and gives a pool of one.
        mOutOffsetLimit = CloudConfigUtils.getTabCacheNum();
        if(mOutOffsetLimit < 0){
            Log.w(TAG, "Illegal mOutOffsetLimit: " + mOutOffsetLimit);
            mOutOffsetLimit = 1;
        }
        CACHE_SIZE = mOutOffsetLimit*2+1;
        // Total memory divided by 1024 twice; below 1024 the pool is cut to 2 whatever the
        // configured count, so a limit of 2 that would give 5 still gives 2.
        long memorysize = (MemoryUtil.getTotalMemorySize()/1024)/1024;
        Log.v(TAG,"memorysize:"+memorysize);
        if(memorysize<1024){
            CACHE_SIZE=2;
        }
        for (int i = 0; i < CACHE_SIZE; i++) {
            // create fragments
            //createFragment 的type不同 返回的是带有列表头或不带
            Fragment f =  mPageRowFragmentFactory.createFragment(isHistoryFragment?PageRowFragmentFactory.HISTORY_TYPE:PageRowFragmentFactory.DEFAULT_TYPE);
            ItemInfo item = new ItemInfo();
            item.object = f;
            mCacheFragments.add(item);
        }
        // Until the first setSelection binds a page, the current fragment is the wrapper for slot
        // 0.
        mMainFragment = getMainFragment(mCacheFragments.get(0).object);
    }
    /**
     * 获取在页面中不可见的并且已经加载进来的fragments
     * @param
     * @return
     */
    public List<Fragment> getInVisiableFragments() {
        // Collects every pooled MainFragment whose slot is not bound to mCurItem, which includes
        // unbound slots at -1.
        List<Fragment> fragments =  new ArrayList<Fragment>();
        for(ItemInfo fragmentitem:mCacheFragments){
            if(fragmentitem!=null &&
                    fragmentitem.object instanceof MainFragment &&
                    fragmentitem.position!=mCurItem) {
                fragments.add(fragmentitem.object);
            }
        }
        return fragments;
    }
    /**
     * 获取在页面中所有的并且已经加载进来的fragments
     * @param
     * @return
     */
    public List<Fragment> getAllFragments() {
        List<Fragment> fragments =  new ArrayList<Fragment>();
        for(ItemInfo fragmentitem:mCacheFragments){
            if(fragmentitem!=null &&
                    fragmentitem.object instanceof MainFragment) {
                fragments.add(fragmentitem.object);
            }
        }
        return fragments;
    }

    public void clearcache() {
        // Replaces the whole pool with new fragments carrying the stored state, so every earlier
        // binding is dropped.
        mCacheFragments.clear();
        for (int i = 0; i < CACHE_SIZE; i++) {
            //createFragment 的type不同 返回的是带有列表头或不带
            Fragment f =  mPageRowFragmentFactory.createFragment(isHistoryFragment?PageRowFragmentFactory.HISTORY_TYPE:PageRowFragmentFactory.DEFAULT_TYPE);
            ItemInfo item = new ItemInfo();
            item.object = f;
            getMainFragment(item.object).setHandfreeState(mHandfreestate);
            mCacheFragments.add(item);
        }
        mMainFragment = getMainFragment(mCacheFragments.get(0).object);
    }

    private MainFragmentWrapper getMainFragment(Fragment fragment) {
        // Creates a new wrapper on each call, so wrappers cannot be compared by identity and
        // resetItem compares the underlying fragments instead; the cast requires each pooled
        // fragment to be a RowsSupportFragment.
        return new MainFragmentWrapper((RowsSupportFragment) fragment);
    }

    public void setPageAdapter(PagerBaseAdapter adapter) {
        mAdapter = adapter;
        // onChanged reruns the position remapping in dataSetChanged; invalidation is ignored.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                dataSetChanged();
            }

            @Override
            public void onInvalidated() {

            }
        });

        // Unbinds every slot so no fragment keeps rows from an earlier adapter.
        reset();
    }

    public PagerBaseAdapter getPageAdapter() {
        return mAdapter;
    }

    /**
     * reset
     */
    private void reset() {
        // Clears positions and installs an empty row adapter per fragment; an exception on one
        // slot is printed and the loop goes on, while tab names and mCurItem are kept.
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null) {
                itemInfo.position = -1;
                try {
                    getMainFragment(itemInfo.object).setAdapter(new ArrayObjectAdapter(new CyberListRowPresenter()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取缓存系列界面卡片，删除底层废弃的系列卡片后，需要更新对应低层框架
     * @param fragment
     */
    public void resetItem(MainFragmentWrapper fragment){
        if(fragment==null){
            return;
        }
        for (ItemInfo itemInfo : mCacheFragments) {
            if(itemInfo != null){
                // Matches by fragment identity and stops at the first hit; a fragment outside the
                // pool changes nothing.
                if(fragment.getFragment() == itemInfo.object){
                    Log.v(TAG,"resetItem: item.position: "+itemInfo.position+",fragment: "+fragment.getFragment());
                    itemInfo.position = -1;
                    itemInfo.tabName = "";
                    try {
                        fragment.setAdapter(new ArrayObjectAdapter(new CyberListRowPresenter()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public void setSelection(int position) {
        Log.v(TAG,"setSelection pos:"+position+",, mAdapter:"+mAdapter);
        if (null == mAdapter) {
            return;
        }

        setNeedReset(false);

        // Clamps into the adapter's range: with 5 pages, 7 becomes 4; with no pages any value
        // becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position >= mAdapter.getPageBeanCount() ) {
            position = Math.max(mAdapter.getPageBeanCount() - 1, 0);
        }

        boolean isfinded = false;
        int startindex=0;
        // First looks for a slot already bound to the target, which avoids rebinding its adapter.
        for(startindex=0;startindex<mCacheFragments.size();startindex++){
            ItemInfo fragmentitem = mCacheFragments.get(startindex);
            if(fragmentitem.position==position){
                isfinded=true;
                break;
            }
        }
        Log.v(TAG,"isfinded:"+isfinded);
        if(isfinded){
            mMainFragment = getMainFragment(mCacheFragments.get(startindex).object);
            Log.v(TAG,"mMainFragment.getSelectedPosition():"+mMainFragment.getSelectedPosition());
            PageBean pageBean = (PageBean) mAdapter.getObjectByPosition(position);
            if(pageBean!=null) {
                //已被预加载的标志位清空
                pageBean.setPreloaded(false);
            }
            // On reuse only the preloaded flag and mCurItem change; the slot's adapter and tab
            // name stay as bound.
            mCurItem = position;
            return;
        }else {
            /*pos 是当前要需要切换到的页面位置
            * mCurItem用于记录 当前在ui上选中的位置
            * 遍历mFragments 找到 偏移左右最远的位置来替换该位置
            * */
            int k = mOutOffsetLimit;
            ItemInfo tempitem = null;

            int i;
            // Takes the first unbound slot; otherwise the non-current slot farthest from the
            // target, counting only distances above mOutOffsetLimit. With limit 1, slots at 2, 3
            // and 4, mCurItem 3 and target 5, the distances are 3, 2 and 1, so the slot at 2 is
            // taken.
            for (i = 0; i < mCacheFragments.size(); i++ ) {
                ItemInfo staticitem = mCacheFragments.get(i);
                int delta = Math.abs(staticitem.position - position);

                //ui 没被初始化过，就首先用该位置
                if(staticitem.position == -1){
                    tempitem = staticitem;
                    break;
                }
                //找缓存里面，除了 当前的position 之外，和最新时机position 的偏移最大的
                if(delta > k && staticitem.position != mCurItem){
                    k = delta;
                    tempitem = staticitem;
                }
            }
            Log.v(TAG,"tempitem:"+tempitem+",,startindex:"+i);
            // With no candidate the last slot is reused, even if it shows mCurItem: a pool of 2
            // with slots at 3 (current) and 4, limit 1, target 5 gives no pick, so the slot at 4
            // is rebound.
            if(tempitem==null ){
                tempitem =  mCacheFragments.get(CACHE_SIZE-1);
            }

            ArrayObjectAdapter objectadapter = null;
            final PageBean pagebean = (PageBean) mAdapter.getObjectByPosition(position);
            // A missing page ends the switch with mCurItem and mMainFragment unchanged.
            if(pagebean==null) {
                return;
            }
            //已被预加载的标志位清空
            pagebean.setPreloaded(false);
            Log.d(TAG,"pagebean:"+pagebean);
            if(pagebean != null){
                objectadapter = pagebean.getPageAdapter();
            }
            Log.d(TAG,"objectadapter:"+objectadapter);
            //adapter为空时不切换
            if(objectadapter != null ){
                Log.d(TAG,"objectadapter size:"+objectadapter.size());
                mMainFragment = getMainFragment(tempitem.object);
                // Position and tab name are stored before the adapter is set, so the slot counts
                // as bound even if binding throws below.
                tempitem.position = position;
                /**
                 * 记录当前卡片的tab名
                 */
                tempitem.tabName = pagebean.getMainKeyTabName();
                Log.v(TAG,"mMainFragment.getSelectedPosition1():"+mMainFragment.getSelectedPosition());
                Log.v(TAG,"objectadapter.size:"+objectadapter.size());
                try {
                    mMainFragment.setExtraLayoutSpace(270);
                    mMainFragment.setAdapter(objectadapter);
                    mMainFragment.setTabNameTag(pagebean.getMainKeyTabName());
                    PageBeanUtil.notifydatachanged(pagebean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached even when the binding above threw, because the exception is only
                // printed.
                mCurItem = position;
            }
        }
    }


    public MainFragmentWrapper getCurrentFragment() {
        return mMainFragment;
    }

    /**
     * get current select position
     * @return
     */
    public int getSelection() {
        return mCurItem;
    }

    public boolean isNeedReset() {
        return isNeedReset;
    }

    private void setNeedReset(boolean needReset) {
        if (this.isNeedReset == needReset) {
            return;
        }

        isNeedReset = needReset;
    }

    private void dataSetChanged() {
        Log.i(TAG, "dataSetChanged");
        if (null == mAdapter) {
            return;
        }

        // Runs first so mCurItem follows the shown tab before the other slots are remapped against
        // it.
        updateSelectionItem();

        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo == null || itemInfo.position < 0) {
                Log.i(TAG, "need not update position");
                continue;
            }

            int newPos = mAdapter.getPagePostionByTabname(itemInfo.tabName);
            Log.i(TAG,"itemInfo.tabName: "+itemInfo.tabName
                    +" -- itemInfo.position: "+itemInfo.position+" -- newPos:"+newPos);
            if(newPos == itemInfo.position){
                continue;
            }

            // Another slot landing on mCurItem means the selected position now belongs to a
            // fragment other than the current one. For example, the current tab at 2 is removed,
            // so updateSelectionItem unbinds its slot while mCurItem stays 2; the slot bound to
            // old position 3 now maps to 2 and sets the flag.
            if (newPos == mCurItem) {
                setNeedReset(true);
            }

            itemInfo.position = newPos;
        }
    }

    /**
     * 刷新当前正在展示的tab对应的卡片位置，如果有不可用移除的置为-1
     */
    private void updateSelectionItem(){
        Log.i(TAG, "updateSelectionItem: mCurItem == "+mCurItem);
        // A negative selection has no slot to follow.
        if (mCurItem < 0) {
            return;
        }

        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo == null || itemInfo.position < 0) {
                continue;
            }
            Log.i(TAG, "updateSelectionItem: itemInfo.position == "+itemInfo.position);
            /**
             * 如果循环到的当前卡片的非当前选中卡片上，则跳过该次循环
             */
            if(itemInfo.position != mCurItem){
                continue;
            }
            int newPos = mAdapter.getPagePostionByTabname(itemInfo.tabName);
            // An unchanged position leaves everything as is; a negative one means the tab is gone,
            // so the slot is unbound and its rows removed while mCurItem keeps its value.
            if (newPos == mCurItem || newPos < 0) {
                if(newPos < 0){
                    Log.i(TAG,"current tab is removed.");
                    try {
                        itemInfo.position = -1;
                        itemInfo.tabName = "";
                        if(itemInfo.object!=null&&(itemInfo.object instanceof  MainFragment)) {
                            ((MainFragment) itemInfo.object).removeAllItems();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            Log.i(TAG, "updateSelectionItem: newPos == "+newPos);
            // The shown tab moved, for example from 2 to 3 after a tab was inserted before it, so
            // both the slot and mCurItem follow and the name is refreshed from the page now at
            // that position.
            itemInfo.position = newPos;
            mCurItem  = newPos;
            final PageBean pagebean = (PageBean)mAdapter.getObjectByPosition(newPos);
            if(pagebean != null){
                itemInfo.tabName = pagebean.getMainKeyTabName();
            }
            break;
        }
    }

}
