/*
 * Shows a search bar with a tip text and, once hot search words arrive, a row of hot words beneath
 * it; a click on either launches the block's action with the keyword in its extras and reports a
 * click event. onBind hides the row, sets the tip, then asks HotSearchService for words in the
 * background; its callback posts to the main thread to show, fill and lay out the row.
 * setHotSearchVisibility keeps the search bar's next-focus ids in step with the row, and the focus
 * overrides let focus leave the block to the right.
 */
package com.ralsadex.cyberui.displayblockview.block.searchtab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.searchtab.net.HotSearchService;
import com.ralsadex.cyberui.displayblockview.block.searchtab.widget.HotSearchBar;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBlockView extends BlockView implements HotSearchBar.OnItemClickListener {
    private static final String TAG = SearchBlockView.class.getSimpleName();

    private View mSearchBar;
    private TCLTextView mSearchTipView;
    private HotSearchBar mHotSearchBar;
    private HotSearchService mService;
    private AppUtilsManager mAppUtilsManager;
    /**
     * Bound to the main looper so that the hot-word callback, which HotSearchService delivers
     * through ThreadUtils, can change views on the UI thread.
     */
    private Handler mUiHandler;

    /**
     * Extra key for the clicked hot word; it is put with a null value when the search bar itself
     * is clicked.
     */
    private static final String KEY_WORD = "keyword";

    public SearchBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        enableFocusScale = false;
        // The block shows no focus of its own and takes no click (onBind): focus entering it goes
        // to the search bar or a hot word.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mUiHandler = new Handler(Looper.getMainLooper());
        // 加载自身视图
        View view = inflate(context, R.layout.block_search, this);
        mSearchBar = view.findViewById(R.id.rl_search_bar);
        // Search bar clicks reach onClick, which recognises the bar by its id.
        mSearchBar.setOnClickListener(this);
        mSearchTipView = view.findViewById(R.id.tv_search_tip);

        mHotSearchBar = view.findViewById(R.id.ll_hot_search);
        // Hot word clicks reach onItemClick with the word's text.
        mHotSearchBar.setOnItemClickListener(this);

        // Each block builds its own service, but the property reset in the service's constructor
        // only runs the first time in the process.
        mService = new HotSearchService(context);
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    public void onBind() {
        super.onBind();
        // The hot row is hidden and its focus links cleared on every bind, so a rebind with no
        // suggestions leaves no focus path into a hidden row.
        setNeedFocus(false);
        setClickable(false);
        setHotSearchVisibility(GONE);

        List<BlockResourceBean> blockResourceBeans = bean.getResourceBean();
        // The tip comes from the first resource's main title and falls back to the default text
        // when that is null or empty.
        String tipText = blockResourceBeans.get(0).getMainTitle();
        if (TextUtils.isEmpty(tipText)) {
            tipText = "搜索";
        }
        mSearchTipView.setText(tipText);

        Log.d(TAG, "start load hot suggest.");
        // A null or empty result changes nothing, so the hot row stays hidden.
        mService.getHotSuggest(hotSuggests -> {
            Log.d(TAG, "load hot suggest success: " + hotSuggests);
            if (hotSuggests != null && !hotSuggests.isEmpty()) {
                mUiHandler.post(() -> {
                    setEatFocusState(true);
                    setHotSearchVisibility(VISIBLE);
                    mHotSearchBar.setData(hotSuggests);
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) mSearchBar.getLayoutParams();
                    // Centres a 1246-wide row and places it 48 below the bottom of the search bar.
                    // For example, with width 1920, topMargin 40 and height 80, the row spans left
                    // 337 to right 1583 and top 168 to bottom 232.
                    int left = (getWidth() - 1246) / 2;
                    int top = params.topMargin + params.height + 48;
                    mHotSearchBar.layout(left, top, left + 1246, top + 64);
                });
            }
        });
    }

    // 处理焦点
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // When focus moves right and a child already holds it, this reports success without moving
        // focus, so the block does not hand focus to another descendant.
        if (direction == View.FOCUS_RIGHT && getFocusedChild() != null) {
            Log.d(TAG, "right took focus");
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // 向右已无可聚焦的子项时，由自身作为起点继续查找焦点
        if (direction == View.FOCUS_RIGHT && mHotSearchBar.getVisibility() == VISIBLE
                && focused == mHotSearchBar.getChildAt(mHotSearchBar.getChildCount() - 1)) {
            focused = this;
        }
        if (direction == View.FOCUS_RIGHT && mHotSearchBar.getVisibility() != VISIBLE
                && focused == mSearchBar) {
            focused = this;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            Log.w(TAG, "click view is null.");
            return;
        }
        int id = v.getId();
        // Only the search bar is handled here; hot words go through onItemClick.
        if (id == R.id.rl_search_bar) {
            BlockAnimUtil.showClickAnimation(v);
            // A null keyword marks a plain search, which reportBI logs as a search-box click.
            dealClick(null);
        }
    }

    @Override
    public void onItemClick(View child, String suggest) {
        BlockAnimUtil.showClickAnimation(child);
        dealClick(suggest);
    }

    @Override
    protected List<SubBlockInfo> getExposedSubBlockInfo() {
        // The search box entry always comes first, followed by whatever the hot search bar reports
        // for its words.
        List<SubBlockInfo> infos = new ArrayList<>();
        infos.add(new SubBlockInfo("搜索框", ""));
        infos.addAll(mHotSearchBar.getSubBlocksInfo());
        return infos;
    }

    private void setHotSearchVisibility(int visibility) {
        // Right and down from the search bar lead into the hot row only while it is visible.
        if (visibility == VISIBLE) {
            mSearchBar.setNextFocusRightId(R.id.ll_hot_search);
            mSearchBar.setNextFocusDownId(R.id.ll_hot_search);
        } else {
            mSearchBar.setNextFocusRightId(View.NO_ID);
            mSearchBar.setNextFocusDownId(View.NO_ID);
        }
        mHotSearchBar.setVisibility(visibility);
    }

    /**
     * Builds the launch extras, attaches them to both the resource's own action and its default
     * action, optionally swaps them, launches through AppUtilsManager and then reports the click.
     * A null current resource stops it before anything is launched or reported.
     */
    private void dealClick(String suggest) {
        BlockResourceBean res = getCurrentResouce();
        if (res == null) {
            Log.d(TAG, "currentRes is null.");
            return;
        }
        // The tab name is "launcher_" plus the page's main key tab name, for example
        // "launcher_home"; if reading the page bean throws, it stays "launcher_".
        String mainKey = "launcher_";
        try {
            mainKey += bean.getPageBean().getMainKeyTabName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tabName = mainKey;

        String isUpToast = "0";

        if (bean != null && bean.getPageBean() != null) {
            Log.v(TAG, "bean.getPageBean().IsUpgradeTip():" + bean.getPageBean().IsUpgradeTip());
            // Only "0" or "1" is copied over; any other value keeps the default "0".
            if ("0".equals(bean.getPageBean().IsUpgradeTip()) || ("1".equals(bean.getPageBean().IsUpgradeTip()))) {
                isUpToast = bean.getPageBean().IsUpgradeTip();
            }
        }

        Log.v(TAG, "isUpdateToast:" + isUpToast);
        String fromUuid = PlatformInfo.getInstance().uuid;

        String fromOfClick = getFromParamsOfClick();


        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("fromuuid", fromUuid);
        extraMap.put("fromparams", fromOfClick);
        extraMap.put("isUpdateToast", isUpToast);
        extraMap.put(KEY_WORD, suggest);

        BlockResourceAction mAction = res.getAction(getContext());
        if (mAction != null) {
            mAction.addExtras(extraMap);
        }

        BlockResourceAction dAction = ResourceBeanUtil.getDefaultAction(getContext(), res);
        if (dAction != null) {
            dAction.addExtras(extraMap);
        }

        Log.v(TAG, "mAction:" + mAction + ",,,dAction:" + dAction);
        // Swapping changes which action goes to goToShopPage as the first argument and which as
        // the second.
        if (isAdjustActionurlPriority()) {
            BlockResourceAction ac = mAction;
            mAction = dAction;
            dAction = ac;
        }
        if (mAppUtilsManager == null) {
            // Created lazily on the first click and reused after that.
            mAppUtilsManager = new AppUtilsManager();
        }
        mAppUtilsManager.goToShopPage(mAction, dAction, tabName);
        reportBI(suggest);
    }

    private void reportBI(String keyword) {
        SubBlockInfo info = new SubBlockInfo();
        // An empty or null keyword is reported as the search box with empty content; otherwise it
        // is reported as a keyword with the word as its content.
        if (TextUtils.isEmpty(keyword)) {
            info.setSubBlockName("搜索框");
            info.setSubBlockContent("");
        } else {
            info.setSubBlockName("关键词");
            info.setSubBlockContent(keyword);
        }
        Log.d(TAG, "reportBI info: " + info);
        tryOnlyReportClickEvent(info);
    }

    @Override
    public boolean needVoiceCorner() {
        return false;
    }
}
