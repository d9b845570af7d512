/*
 * Holds the pull-down ad state in one process-wide instance shared by the code that starts an ad
 * and the block view that shows it. startPulldownAD stores the AdsInfo and listener, marks the ad
 * started, and 1 s later begins a loop that adds the ad through the weakly held callback once the
 * tab has content. createADListRow builds the ad's one-block list row and records the width and
 * height that the block view reads; these stay 0 until it runs. Start, click and completion events
 * are forwarded to the listener, and stopPulldownAD clears the started flag and asks the callback
 * to remove the ad.
 */
package com.ralsadex.cyberui.displayblockview.block.pulldownad;

import android.content.Context;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.bean.PullDownADBlockBean;
import com.ralsadex.cyberui.displayblockview.enforcead.IEnforceAd;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PulldownADHelper {

    private static PulldownADHelper mInstance = null;
    /**
     * Held weakly so the helper does not keep the callback's owner alive; every use checks get()
     * for null.
     */
    private WeakReference<IPulldownADCallback> mCallback;
    /**
     * Set by startPulldownAD and cleared by stopPulldownAD; a stop before the next retry fires
     * means startADRunnable adds nothing.
     */
    private volatile boolean mADStarted = false;

    // adds the ad once the tab has content, otherwise retries every 500ms
    private Runnable startADRunnable = new Runnable() {

        @Override
        public void run() {
            // A stopped ad or a missing or collected callback ends the retry loop without adding anything.
            if (!mADStarted || mCallback == null || mCallback.get() == null) {
                Log.i("PulldownAD", "startADRunnable mCallback == null ");
            } else if (mCallback.get().tabHasContent()) {
                Log.i("PulldownAD", "startADRunnable addPulldownAD();");
                mCallback.get().addPulldownAD();
            } else {
                Log.i("PulldownAD", "startADRunnable wait 500ms");
                // Reposts itself, so the checks continue until the tab has content, the ad is
                // stopped, or the callback is gone.
                ThreadUtils.postDelayed2UI(this, 500);
            }
        }
    };

    private IEnforceAd.BullyScreenAdListener adListener;
    /**
     * Written only by createADListRow and read by the block view when it sizes the ad.
     */
    private int adW = 0;
    private int adH = 0;

    private AdsInfo mAdsInfo = null;

    public AdsInfo getAdsInfo() {
        return mAdsInfo;
    }

    public int getAdW() {
        return adW;
    }

    public int getAdH() {
        return adH;
    }

    /**
     * Created on first use, with a second null check under the class lock.
     */
    public static PulldownADHelper getInstance() {
        if (mInstance == null) {
            synchronized (PulldownADHelper.class) {
                if (mInstance == null) {
                    mInstance = new PulldownADHelper();
                }
            }
        }
        return mInstance;
    }

    public void setPulldownADCallback(IPulldownADCallback callback) {
        mCallback = new WeakReference<IPulldownADCallback>(callback);
    }

    public void clickPulldownAD() {
        if (adListener != null) {
            adListener.onAdClick(mAdsInfo);
        }
    }

    public void onPulldownADStart() {
        if (adListener != null) {
            adListener.onAdStart();
        }
    }

    /**
     * Reports the completion with position 0.
     */
    public void onPulldownADComplete() {
        onPulldownADComplete(0);
    }

    public void onPulldownADComplete(long position) {
        if (adListener != null) {
            adListener.onAdComplete(mAdsInfo, position);
        }
    }

    /**
     * Clearing the flag first also ends any pending startADRunnable retry.
     */
    public void stopPulldownAD() {
        mADStarted = false;
        if (mCallback != null && mCallback.get() != null) {
            mCallback.get().removePulldownAD();
        }
    }

    /**
     * A null info or listener returns without changing any state. Example: if the tab gets content
     * at 1.7 s, the checks run at 1.0 s and 1.5 s, and the ad is added at 2.0 s.
     */
    public void startPulldownAD(Context context, AdsInfo adsInfo, IEnforceAd.BullyScreenAdListener enforceListener) {
        if (adsInfo == null || enforceListener == null)
            return;

        mAdsInfo = adsInfo;
        adListener = enforceListener;
        mADStarted = true;
        ThreadUtils.postDelayed2UI(startADRunnable, 1000);
    }

    public void selectPulldownAD() {
        if (mCallback != null && mCallback.get() != null) {
            mCallback.get().selectPulldownAD();
        }
    }

    /**
     * Returns null when the page, tab or spacing is missing, the column count is below 1, or no
     * first group exists. Example: 4 columns with getBlockSizeHOnScreen 400 and getSpaceHOnScreen
     * 30 give tabW = 4*400-30 = 1570, while the height is fixed at 640. The resulting single row
     * is also registered on the page.
     */
    public ListRow createADListRow(PageBean pageBean) {
        Log.i("PulldownAD", "createADListRow tabW = " + "in");
        if (pageBean == null || pageBean.getTabBean() == null
                || pageBean.getTabBean().getSpace() == null
                || pageBean.getTabBean().getColumn() < 1) {
            return null;
        }
        float[] space = pageBean.getTabBean().getSpace();
        int tabW = (int) (pageBean.getTabBean().getColumn() * pageBean.getTabBean().getBlockSizeHOnScreen() - pageBean.getTabBean().getSpaceHOnScreen());
        final int tabH = 640;
        Log.i("PulldownAD", "createADListRow tabW = " + tabW + ", tabH = " + tabH);

        adW = tabW;
        adH = tabH;

        PullDownADBlockBean blockBean = new PullDownADBlockBean();
        BlockData blockData = new BlockData();
        blockData.setDisplayType(1023);
        blockBean.setData(blockData);
        blockBean.setPageBean(pageBean);
        blockBean.setAdHeight(adH);
        blockBean.setAdWidth(adW);
        blockBean.setId(1023);
        List<BlockBean> blocks = new ArrayList<>();
        blocks.add(blockBean);

        TabBean tabBean = new TabBean();
        tabBean.setSpace(space);
        tabBean.setHeight(tabH);
        tabBean.setRow(1);
        tabBean.setName("PulldownADTab");
        tabBean.setId(1023);
        tabBean.setColumn(1);
        tabBean.setBlocks(blocks);
        TabBeanUtil.makeupData(tabBean);
        tabBean.createGroupItems();
        if (tabBean.getGroupList() == null)
            return null;
        if (tabBean.getGroupList().get(0) == null)
            return null;

        GroupItems groupItems = tabBean.getGroupList().get(0);
        ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(new BlockLayoutPresenterSelector());
        objectAdapter.add(groupItems);

        ListRow listRow = new ListRow(null, objectAdapter);
        groupItems.setListRow(listRow);
        pageBean.addPulldownADListRow(listRow);

        return listRow;
    }


}
