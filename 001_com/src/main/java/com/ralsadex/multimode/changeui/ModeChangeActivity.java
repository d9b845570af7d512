/*
 * Shows a horizontal grid of modes and switches to the one the user clicks. Both onCreate and
 * onNewIntent load the list from pageHandler's repository. The result callback then marks the item
 * whose UID matches the global "cyberui_tabMode" setting, fills the adapter and sizes the grid,
 * and on a first load it moves focus to that item. A 50 ms runnable on the main handler debounces
 * each change in grid selection. When it fires, onAnimSwitch updates the title, description and
 * background and starts the frame's focus animation. A click asks pageHandler's mode manager to
 * change mode, and the activity finishes on the same mode or on an exception.
 */
package com.ralsadex.multimode.changeui;

import app.modechange.BaseModeActivity;
import app.modechange.ModeBackgroundCallback;
import app.modechange.presenter.ModeItemPresenterSelector;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.widget.ModeChangeFrameView;
import com.ralsadex.multimode.changeui.widget.ModeChangeGridView;
import com.ralsadex.multimodemanager.sdk.listener.ChangeModeListener;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

public class ModeChangeActivity extends BaseModeActivity {

    private static final String TAG = "MultiModeUi";

    //data
    public List<BaseModeItem> modeItems;
    /**
     * Uses the main looper so the posted animation runnable touches views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first selection and then reused, so removeCallbacks can cancel a
     * pending post of the same instance.
     */
    public AnimSwitchRunnable animRunnable;
    public BaseModeItem selectedItem;

    //view
    public FrameLayout contentFrame;
    public ModeChangeFrameView modeFrameView;
    public ModeChangeGridView modeGridView;
    public TCLTextView currentModeText;
    public TCLTextView currentModeDesText;

    public ArrayObjectAdapter itemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate: ");
        setContentView(R.layout.changeui_page);
        initViews();
        loadModes(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending animation so onAnimSwitch does not run after the activity is
        // stopped.
        if (handler != null) {
            handler.removeCallbacks(animRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent: ");
        // Reloads with isRefresh false, so focus jumps back to the current mode each time the
        // activity is reused.
        loadModes(false);
    }

    public final void initViews() {
        contentFrame = findViewById(R.id.fl_content);
        modeGridView = findViewById(R.id.rv_mode_change);
        currentModeText = findViewById(R.id.tv_current_mode);
        currentModeDesText = findViewById(R.id.tv_current_mode_des);
        adjustTextForLocale();

        modeFrameView = findViewById(R.id.v_mode_change_frame);
        modeFrameView.setPageWrapper(pageHandler);

        // Item presenters get onModeClick as their click callback, with the page handler passed in
        // as well.
        ModeItemPresenterSelector presenterSelector = new ModeItemPresenterSelector(pageHandler, this::onModeClick);
        itemAdapter = new ArrayObjectAdapter(presenterSelector);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter();
        bridgeAdapter.setAdapter(itemAdapter);
        // This 40 px gap is the same gap used in the width formula in showModes.
        modeGridView.setHorizontalSpacing(40);
        modeGridView.setAdapter(bridgeAdapter);
    }

    public void onModeClick(View item, BaseModeItem modeItem, boolean handleByOuter) {
        Log.d(TAG, "onClickBean handleByOuter:" + handleByOuter);
        // Clicks the outer handler has already dealt with, and clicks with no item, are ignored.
        if (modeItem == null || handleByOuter) {
            return;
        }
        try {
            Log.d(TAG, "onClickBean mode:" + modeItem.getModeUID());
            // Of the listener callbacks, only onSameMode closes the activity; a disabled or
            // missing target mode is just logged.
            pageHandler.getModeManager().changeMode(modeItem.getModeUID(), new ChangeModeListener() {
                @Override
                public void onDestModeDisable() {
                    Log.d(TAG, "onDestModeDisable");
                }

                @Override
                public void onDestModeNotExist() {
                    Log.d(TAG, "onDestModeNotExist");
                }

                @Override
                public void onSameMode() {
                    Log.d(TAG, "onSameMode");
                    ModeChangeActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // Any exception while requesting the change is logged and the activity is closed.
            Log.e(TAG, Log.getStackTraceString(e));
            finish();
        }
    }

    public final void loadModes(boolean isRefresh) {
        // The list arrives through the repository callback, and showModes does all further work.
        pageHandler.getModeRepository().getModeItemList(this, (list) -> {
            showModes(isRefresh, list);
        });
    }

    private void showModes(boolean isRefresh, List<BaseModeItem> modeList) {
        // A null or empty list returns early, leaving the current adapter contents and selection
        // as they were.
        if (modeList == null || modeList.size() == 0) {
            Log.d(TAG, "initData is refresh:" + isRefresh + " data null return");
            return;
        }
        //选中当前模式
        String curModeUid = Settings.Global.getString(getContentResolver(), "cyberui_tabMode");
        Log.d(TAG, "curModeUid:" + curModeUid + " modeList:" + modeList);
        for (BaseModeItem item : modeList) {
            // An item is current when its UID equals the setting, or when its UID is empty and the
            // setting is unset (null).
            boolean isCurrent = TextUtils.equals(curModeUid, item.getModeUID())
                    || (TextUtils.equals("", item.getModeUID()) && curModeUid == null);
            item.setSelected(isCurrent);
        }

        modeItems = modeList;
        Log.d(TAG, "showGirdView: modeItems " + modeItems);

        // Old and new items are matched by UID. Because areContentsTheSame always returns false,
        // every matched item is still rebound.
        itemAdapter.setItems(modeItems, diffCallback);
        int size = modeItems.size();
        // 调整mGirdView 的宽度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) modeGridView.getLayoutParams();
        // With more than 5 items the grid fills its parent (MATCH_PARENT) with 120px side padding. Otherwise
        // it is sized to fit exactly: 304px per item plus 40px gaps, e.g. 3 items give 3*304 +
        // 2*40 = 992.
        if (size > 5) {
            //显示5个，刚好占满一屏
            //两个item中间间距40px
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            Log.d(TAG, "showGirdView: width " + layoutParams.width);
            modeGridView.setLayoutParams(layoutParams);
            modeGridView.setPadding(120, 0, 120, 0);
        } else {
            // Here size is at least 1 because of the empty-list return above; for example, 5 items
            // give 5*304 + 4*40 = 1680.
            layoutParams.width = size * 304 + (size - 1) * 40;
            Log.d(TAG, "showGirdView: width " + layoutParams.width);
            modeGridView.setLayoutParams(layoutParams);
            modeGridView.setPadding(0, 0, 0, 0);
        }
        // The same listener instance is set again on each call, replacing itself.
        modeGridView.setOnChildViewHolderSelectedListener(mSelectedListener);

        if (!isRefresh) {
            // On a first load, focus goes to the first selected item, or to index 0 if none
            // matched.
            int position = 0;
            for (int i = 0; i < modeItems.size(); i++) {
                if (modeItems.get(i).isSelected()) {
                    position = i;
                    break;
                }
            }
            modeGridView.setSelectedPosition(position);
        }
    }

    public final OnChildViewHolderSelectedListener mSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            Log.d(TAG, "onChildViewHolderSelected: position " + position);
            // Each selection cancels the pending runnable and posts it again 50 ms later. During
            // fast scrolling, onAnimSwitch runs once, for whatever position is selected when the
            // runnable fires.
            selectedItem = modeItems.get(position);
            //request anim
            if (animRunnable == null) {
                animRunnable = new AnimSwitchRunnable();
            }
            handler.removeCallbacks(animRunnable);
            Log.v(TAG, "postDelayed: mAnimRunnable");
            handler.postDelayed(animRunnable, 50);
        }
    };
    public final DiffCallback<BaseModeItem> diffCallback = new DiffCallback<BaseModeItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull BaseModeItem oldItem, @NonNull BaseModeItem newItem) {
            return TextUtils.equals(oldItem.getModeUID(), newItem.getModeUID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BaseModeItem oldItem, @NonNull BaseModeItem newItem) {
            return false;
        }
    };

    public final void adjustTextForLocale() {
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getLanguage();
        // Any language code containing "en" gets the Body1 line height and text size, both given
        // in pixels.
        if (language.contains("en")) {
            if (currentModeDesText == null) {
                return;
            }
            currentModeDesText.setTCLLineHeight(getResources()
                    .getDimensionPixelSize(com.ralsadex.uicompat.R.dimen.element_text_Text_Body1_line_height));
            currentModeDesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.ralsadex.uicompat.R.dimen.element_text_size_Text_Body1));
        }
    }

    public class AnimSwitchRunnable implements Runnable {

        @Override
        public void run() {
            if (modeGridView == null) {
                return;
            }

            // Reads the grid's selection at the moment the runnable runs, not the position
            // reported to the listener.
            int position = modeGridView.getSelectedPosition();
            Log.v(TAG, "onAnimSwitch: position " + position);
            onAnimSwitch(position);
        }
    }

    public void onAnimSwitch(int position) {
        Log.v(TAG, "onAnimSwitch: position " + position);
        // Ignores positions outside the current list, so a stale or negative selection does
        // nothing.
        if (modeItems == null || modeItems.size() <= position || position < 0) {
            return;
        }
        BaseModeItem item = modeItems.get(position);
        if (item == null) {
            return;
        }
        PageEventHandlerWrapper handlerWrapper = pageHandler;
        if (handlerWrapper != null) {
            handlerWrapper.onModeItemSelected(item, position);
        }
        String shortCutBean = item.getModeName();
        Log.v(TAG, "onAnimSwitch: shortCutBean " + shortCutBean);
        //模式名称
        if (currentModeText != null) {
            currentModeText.setText(shortCutBean);
        }
        //模式描述
        if (currentModeDesText != null) {
            currentModeDesText.setText(item.getModeDes());
        }
        //模式背景图
        if (contentFrame != null) {
            // The background is fetched through the item; the callback receives both this activity
            // and the item.
            item.getModeBackground(getPackageManager(), new ModeBackgroundCallback(this, item));
        }
        if (modeFrameView != null) {
            Log.v(TAG + "_Frame",
                    "onFocusChangeMode: position " + position + ",current position " + modeFrameView.selectedIndex);
            int oldIndex = modeFrameView.selectedIndex;
            // The frame only animates when the index actually changes. For example, moving from
            // index 1 to 3 animates as DPAD_RIGHT, and 3 then becomes the stored index.
            if (oldIndex != position) {
                modeFrameView.currentItem = item;
                modeFrameView.startFocusAnimation(item, position > oldIndex ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
                modeFrameView.selectedIndex = position;
            }
        }
    }
}
