/*
 * Exposes the fully visible mode item layouts of one activity's window to a voice scene service,
 * so that a spoken number can select one of them. Each scan walks the decor view tree depth-first,
 * keeps every ModeItemLayout whose visible width reaches its measured width, and maps each one to
 * a cached TSceneItemWrapper. Voice key down numbers those wrappers from 1 in tree order and shows
 * their corner badges. Key up hides the badges unless hands-free mode is on, and a position
 * command clicks the wrapper whose corner index matches the number. mSorables and the wrapper map
 * are shared by all these callbacks.
 */
package com.ralsadex.cyberui.modechange.tscene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.middleware.util.HandfreeStateUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.tscene.ISceneTarget;
import com.ralsadex.cyberui.tscene.impl.TSceneImpl;
import com.ralsadex.multimode.changeui.widget.ModeItemLayout;
import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * icon list TSceneImpl
 */
public class ModeChangeTSceneImpl extends TSceneImpl implements ITSceneListener, IPositionListener,
        IAuthorizeMessageListener {

    private static final String TAG = ModeChangeTSceneImpl.class.getSimpleName();

    /**
     * Wrappers found by the latest position query, position command or voice key down. Each of
     * those clears the list first, so it never mixes items from two scans.
     */
    private List<IVoiceCornerView> mSorables = new ArrayList<>();
    private View mView;
    /**
     * Cache behind getRepository, shared by queries, key handling and badge display.
     */
    private Map<String, TSceneItemWrapper> tSceneItemWrapperRepository = new HashMap<>();
    /**
     * Last delayed refresh posted by startHandFreeCheckRunnableDelay, kept so that a newer call
     * can cancel it before it runs.
     */
    private Runnable onHandFreeScrollStateChangedRunnable;

    public ModeChangeTSceneImpl(Activity activity) {
        // The scene is identified by the activity's fully qualified class name and registered as
        // an activity window.
        super(new ISceneTarget() {
            @Override
            public String getSceneId() {
                return activity.getClass().getName();
            }

            @Override
            public WalleveApi.WindowType getSceneType() {
                return WalleveApi.WindowType.ACTIVITY;
            }
        });
        // The decor view is the root of every item search; after onDestroy clears it, searches
        // find no items.
        mView = activity.getWindow().getDecorView();
    }

    @Override
    public String onQueryPosition() {
        // Rebuilt on every query so the reported positions match the items that are fully visible
        // right now.
        mSorables.clear();

        List<IVoiceCornerView> iVoiceCornerViewList = getVoiceCornerViews();
        if (iVoiceCornerViewList != null && iVoiceCornerViewList.size() > 0) {
            for (int i = 0; i < iVoiceCornerViewList.size(); i++) {
                IVoiceCornerView iVoiceCornerView = iVoiceCornerViewList.get(i);
                if (iVoiceCornerView != null) {
                    mSorables.add(iVoiceCornerView);
                }
            }

        }
        Logger.v(TAG, "Xiri: onQueryPosition mSorables.size()：" + mSorables.size());


        // Builds one entry per item, keyed by its 1-based number, with fixed zero coordinates. For
        // two items the result holds "1" and "2" mapping to {"x":0,"y":0,"index":1} and
        // {"x":0,"y":0,"index":2}; with no items it is {}.
        JSONObject numForPageControl = new JSONObject();
        int size = mSorables.size();
        for (int i = 0; i < size; i++) {
            JSONObject itemContent = new JSONObject();
            try {
                itemContent.put("x", 0);
                itemContent.put("y", 0);
                itemContent.put("index", i + 1);
                numForPageControl.put(String.valueOf(i + 1), itemContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.v(TAG, "Xiri:" + numForPageControl.toString());
        return numForPageControl.toString();
    }

    /**
     * Maps each visible layout to its cached wrapper in tree order. getItemView always returns a
     * list, so this returns an empty list rather than null when nothing is found.
     */
    private List<IVoiceCornerView> getVoiceCornerViews() {
        List<ModeItemLayout> itemViewList = getItemView();
        if (itemViewList != null) {
            List<IVoiceCornerView> voiceCornerViews = new ArrayList<>();
            int size = itemViewList.size();
            for (int i = 0; i < size; i++) {
                ModeItemLayout modeItemLayout = itemViewList.get(i);
                TSceneItemWrapper tSceneItemWrapper = getRepository(modeItemLayout);
                if (tSceneItemWrapper != null) {
                    voiceCornerViews.add(tSceneItemWrapper);
                }
            }
            return voiceCornerViews;
        }
        return null;
    }

    /**
     * There is one wrapper per layout instance, keyed by its identity hash. It is created on first sight
     * with an empty title and never removed from the map, so it keeps its index and corner helper
     * across queries.
     */
    private TSceneItemWrapper getRepository(ModeItemLayout modeItemLayout) {
        TSceneItemWrapper tSceneItemWrapper;
        if (tSceneItemWrapperRepository != null && modeItemLayout != null) {
            String hashKey = String.valueOf(System.identityHashCode(modeItemLayout));
            Logger.d(TAG, "getRepository: hashKey " + hashKey);
            if (tSceneItemWrapperRepository.containsKey(hashKey)) {
                tSceneItemWrapper = tSceneItemWrapperRepository.get(hashKey);
            } else {
                tSceneItemWrapper = new TSceneItemWrapper(modeItemLayout, "");
                tSceneItemWrapperRepository.put(hashKey, tSceneItemWrapper);
            }
            return tSceneItemWrapper;
        }
        return null;
    }

    private List<ModeItemLayout> getItemView() {
        Logger.d(TAG, "getItemView: ");
        List<ModeItemLayout> modeItemLayouts = new ArrayList<>();
        getModeItemViews(mView, modeItemLayouts);
        return modeItemLayouts;
    }

    /**
     * Pre-order walk: a ModeItemLayout is added or skipped, but its children are never searched,
     * and other ViewGroups are visited child by child. The list order, and so the spoken
     * numbering, therefore follows child order in the hierarchy. A null view matches neither
     * branch and adds nothing.
     */
    private void getModeItemViews(View view, List<ModeItemLayout> modeItemLayouts) {
        if (view instanceof ModeItemLayout) {
            if (getViewFullVisible(view)) {
                modeItemLayouts.add((ModeItemLayout) view);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i++) {
                getModeItemViews(viewGroup.getChildAt(i), modeItemLayouts);
            }
        }
    }

    /**
     * Only width is compared, so horizontal clipping drops a layout and vertical clipping does
     * not. For example, a measured width of 300 with 240 px visible fails. A view with no visible
     * area counts as width 0 and passes only if its measured width is also 0.
     */
    private boolean getViewFullVisible(View view) {
        Rect globalRect = new Rect();
        double visibleWidth;
        if (view.getGlobalVisibleRect(globalRect)) {
            visibleWidth = globalRect.width();
        } else {
            visibleWidth = 0;
        }
        int maxWidth = view.getMeasuredWidth();
        Logger.d(TAG, "getViewFullVisible: visibleWidth " + visibleWidth + ",view.getMeasuredWidth " + maxWidth);
        return visibleWidth >= maxWidth;
    }

    @Override
    public void onExecutePosition(Intent intent) {
        Logger.v(TAG, "Xiri: onExecutePosition");
        // Stays 0 when the "num" extra is absent or reading it throws.
        int position = 0;
        try {
            int num = intent.getIntExtra("num", 0);
            position = num;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.v(TAG, "Xiri: the position == " + position);
        mSorables.clear();
        List<IVoiceCornerView> iVoiceCornerViewList = getVoiceCornerViews();
        if (iVoiceCornerViewList != null && iVoiceCornerViewList.size() > 0) {
            for (int i = 0; i < iVoiceCornerViewList.size(); i++) {
                IVoiceCornerView iVoiceCornerView = iVoiceCornerViewList.get(i);
                if (iVoiceCornerView != null) {
                    mSorables.add(iVoiceCornerView);
                }
            }

        }
        // Matches against the index stored in each corner helper, which was set at the last voice
        // key down or badge display, not against the order of this fresh scan. The first match is
        // clicked and the search stops.
        for (IVoiceCornerView sorabaleView : mSorables) {
            if (sorabaleView != null) {
                if (sorabaleView.getVoiceCornerHelper() != null) {
                    int index = sorabaleView.getVoiceCornerHelper().getIndex();
                    if (index == position) {
                        sorabaleView.clickEntry();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onExecute(Intent intent) {
    }

    @Override
    public String onQuery() {
        // Returns a bare key-and-array fragment, "pageControl":["$P(PAGE)","$P(SELECT)"], with no
        // enclosing braces.
        StringBuffer stringBuffer = new StringBuffer();
        //content:pageControl des数据
        stringBuffer.append("\"pageControl\"");
        stringBuffer.append(":");
        stringBuffer.append("[\"$P(PAGE)\",\"$P(SELECT)\"]");
        Logger.v(TAG, "Xiri:" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    public void iTSceneInit() {
        // Passes this instance as each of the three listener arguments to the inherited
        // registration method.
        iTSceneInit(this, this, this);
    }

    @Override
    public void handleVoiceMessage(String message) {
        Logger.d(TAG, "handleVoiceMessage: message " + message);
        //语音相关处理
        List<IVoiceCornerView> iVoiceCornerViewList = getVoiceCornerViews();
        // The list above is used only on key down; key up just hides the badges.
        if ("voiceKeyUp".equals(message)) {
            hideVoiceIndex();
        } else if ("voiceKeyDown".equals(message)) {
            mSorables.clear();
            if (iVoiceCornerViewList != null && iVoiceCornerViewList.size() > 0) {
                for (int i = 0; i < iVoiceCornerViewList.size(); i++) {
                    IVoiceCornerView iVoiceCornerView = iVoiceCornerViewList.get(i);
                    if (iVoiceCornerView != null) {
                        mSorables.add(iVoiceCornerView);
                    }
                }
            }
            // showVoiceIndex numbers the layouts from a second scan. This loop then assigns the
            // same 1-based numbers through mSorables, so the wrappers agree with what a position
            // command will match.
            showVoiceIndex();
            for (int len = 0; len < mSorables.size(); len++) {
                IVoiceCornerView iVoiceCornerView = mSorables.get(len);
                iVoiceCornerView.setIndex(len + 1);
            }
        }
        Logger.v(TAG, "mSorables.size():" + mSorables.size());
    }

    /**
     * Shows each visible item's badge with its 1-based position, so the third layout found gets 3.
     * The hands-free delayed refresh uses this too.
     */
    private void showVoiceIndex() {
        List<ModeItemLayout> modeItemLayouts = getItemView();
        Logger.d(TAG, "showVoiceIndex: list " + modeItemLayouts);
        if (modeItemLayouts != null && !modeItemLayouts.isEmpty()) {
            for (int index = 0; index < modeItemLayouts.size(); index++) {
                TSceneItemWrapper tSceneItemWrapper = getRepository(modeItemLayouts.get(index));
                if (null != tSceneItemWrapper) {
                    tSceneItemWrapper.setSpeechCornerIndexVisibility(View.VISIBLE);
                    if (tSceneItemWrapper instanceof IVoiceCornerView) {
                        ((IVoiceCornerView) tSceneItemWrapper).setIndex(index + 1);
                    }
                }
            }
        }
    }

    private void hideVoiceIndex() {
        Logger.d(TAG, "hideVoiceIndex: ");
        // In hands-free mode the numbers must stay on screen, so releasing the voice key does not
        // hide them.
        if (HandfreeStateUtil.getHandfreeState()) {
            return;
        }

        List<ModeItemLayout> modeItemLayouts = getItemView();
        Logger.d(TAG, "hideVoiceIndex: list " + modeItemLayouts);
        if (modeItemLayouts != null && !modeItemLayouts.isEmpty()) {
            for (int i = 0; i < modeItemLayouts.size(); i++) {
                TSceneItemWrapper tSceneItemWrapper = getRepository(modeItemLayouts.get(i));
                Logger.d(TAG, "hideVoiceIndex: tSceneItemWrapper " + tSceneItemWrapper);
                if (null != tSceneItemWrapper) {
                    tSceneItemWrapper.setSpeechCornerIndexVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 添加延迟检查免唤醒显示最新序号任务
     */
    public void startHandFreeCheckRunnableDelay() {
        // Acts only in hands-free mode. Cancelling the pending task first collapses a burst of
        // calls into one refresh: calls at 0, 50 and 120 ms produce a single showVoiceIndex about
        // 320 ms in.
        if (HandfreeStateUtil.getHandfreeState()) {
            if (onHandFreeScrollStateChangedRunnable != null) {
                ThreadUtils.cancelUITask(onHandFreeScrollStateChangedRunnable);
            }
            onHandFreeScrollStateChangedRunnable = () -> showVoiceIndex();
            ThreadUtils.postDelayed2UI(onHandFreeScrollStateChangedRunnable, 200L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the decor view reference dropped, later scans start from null and return no items.
        mView = null;
    }
}
