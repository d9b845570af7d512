/*
 * Shows a list of resources as a multi-column grid with a separate focus frame image drawn over
 * it, moved by D-pad keys and mouse-wheel scrolling. When loading ends, handlerfinishload runs
 * initUI, which builds the adapter, sizes the frame, wires the grid listeners and computes the row
 * count. Key handling keeps three values in step: mCurPosition (item index), mCurFocusRow (the
 * frame's row inside a window of MAX_DISPLAY_ROWS_NUM rows) and mCurTopRow (the first row shown).
 * startFocusAnimator slides the frame by the change in column and focus row since its last call. A
 * wheel scroll hides the frame and moves only the window; the next key rebuilds the position from
 * the window and shows the frame again.
 */
package com.ralsadex.subject;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.widget.view.HighlightsGridView;
import com.ralsadex.cyberui.subject.base.widget.view.VerticalSeekBar;
import com.ralsadex.subject.adapter.VerticalSubjectAdapter;
import com.ralsadex.subject.view.VerticalItemView;

/**
 * Also acts as the image-loading listener, so background, foreground and picture bitmaps arrive in
 * onLoadingComplete.
 */
public class VerticalSubjectActivity extends SubjectActivity implements
        ImageLoadingListener {
    public static final String TAG = "SUB.V.";

    private HighlightsGridView mVerticalListView;
    private VerticalSubjectAdapter mAdapter;

    /**
     * Index into mResourceBean of the item under the frame; item clicks and getCurrResourceId use
     * it while the frame is visible.
     */
    private int mCurPosition = 0;
    private int mCurTopRow = 0; //现在窗口的第一行
    private int mTotalRows = 0; //总计行数

    /**
     * Time of the last wheel step that was acted on; wheel events less than 100 ms after it are
     * dropped.
     */
    long start = 0;
    /**
     * Smooth-scroll duration for key moves and the length of the key throttle window;
     * dispatchKeyEvent sets it to 400, or to 10 when keys repeat fast.
     */
    private int mDuration = 400;
    /**
     * lastKeyTime is the time of the previous key event; lastSmoothTime is when a key last started
     * a smooth scroll.
     */
    private long lastKeyTime = 0, lastSmoothTime = 0;

    private VerticalSeekBar mSliderBar;
    /**
     * Set from mResourceBean in initUI; until then it is 0, which is what the lifecycle logs show.
     */
    private int itemCount;
    /**
     * Read from the grid in initUI; every row and column calculation divides by it.
     */
    private int gridViewColNum;
    /**
     * Focus frame moved by translation instead of the grid's own selector. Its visibility marks
     * the mode: visible after a key press, hidden after wheel or hover input.
     */
    private ImageView mItemFocusImageView;
    private ImageView arrowUp, arrowDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vertical_subject);
        topicstyle = 2;
        mSliderBar = (VerticalSeekBar) findViewById(R.id.subject_vertical_sliderbar);
        mSliderBar.setProgressDrawable(ResourceManager.getInstance()
                .getDrawable(2131230844));
        mSliderBar.setThumb(ResourceManager.getInstance().getDrawable(
                2131230845));
        // Range 0..100, so the percent values computed in the selection and wheel handlers map
        // straight onto the bar.
        mSliderBar.setMax(100);

        imgBg = (ImageView) findViewById(R.id.imgbg);
        ImgPic = (ImageView) findViewById(R.id.imgpic);
        imgFg = (ImageView) findViewById(R.id.imgfg);

        arrowUp = (ImageView) findViewById(R.id.svuarrow);
        arrowUp.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.subject_vertical_up_arrow));
        arrowDown = (ImageView) findViewById(R.id.svdarrow);
        arrowDown.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.subject_vertical_down_arrow));
        mItemFocusImageView = (ImageView) findViewById(
                R.id.subject_vertical_item_focus);
        // The adapter and listeners are attached later in initUI, once the data has loaded.
        mVerticalListView = findViewById(R.id.vertical_list);

    }

    /**
     * This and the lifecycle overrides that follow only log itemCount after calling the
     * superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume:" + itemCount);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, " onStop:" + itemCount);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, " onPause:" + itemCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, " onDestroy:" + itemCount);
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, " finish:" + itemCount);
    }

    /**
     * Needs mResourceBean filled; handlerfinishload calls it when loading ends.
     */
    protected void initUI() {
        mVerticalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        gridViewColNum = mVerticalListView.getNumColumns();
        itemCount = mResourceBean.size();
        Log.v(TAG, "initUI gridViewColNum:" + gridViewColNum + " count:" + itemCount);

        setBgUrlPosition();

        // Passes this activity as the ImageLoadingListener argument.
        LoadBaImage(getApplicationContext(), this);

        mAdapter = new VerticalSubjectAdapter(this, mResourceBean, gridViewColNum);
        mVerticalListView.setAdapter(mAdapter);

        NinePatchDrawable drawable = (NinePatchDrawable) ResourceManager
                .getInstance().getDrawable(2131230967);
        Rect padding = new Rect();
        drawable.getPadding(padding);
        // The frame is the 720 by 180 content area plus the nine-patch padding on each side; for
        // example, padding 20 on left and right gives width 760.
        int imageWidth = padding.left + 480 + 240 + padding.right;
        int imageHeight = padding.bottom + 120 + 60 + padding.top;
        Log.d(TAG, "padding:"+ padding.toShortString() + " w:"+ imageWidth + " h:"+ imageHeight);
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) mItemFocusImageView.getLayoutParams();
        ps.width = imageWidth;
        ps.height = imageHeight;
        // Shifting the margins left and up by the padding puts the frame's content area, not its
        // outer edge, at the layout position.
        ps.leftMargin -= padding.left;
        ps.topMargin -= padding.top;
        mItemFocusImageView.setLayoutParams(ps);
        mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2131230967));
        // While the frame is visible, the grid's own pos is replaced by mCurPosition because key
        // navigation tracks focus itself; positions outside 0..itemCount-1 are ignored and
        // exceptions are only logged.
        mVerticalListView.setOnItemClickListener((parent, view, pos, id) -> {
            try {
                Log.v(TAG, "onItemClick  pos:" + pos + " curPos:" + mCurPosition);
                if (mItemFocusImageView != null
                        && mItemFocusImageView.getVisibility() == View.VISIBLE) {
                    pos = mCurPosition;
                }
                if (pos < 0 || pos >= itemCount) {
                    return;
                }
                doItemOnClick(mResourceBean.get(pos),
                        "launcher_subject_vertical");
            } catch (Exception e) {
                Logger.d(TAG, Logger.getStackTraceString(e));
            }
        });
        mVerticalListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "onScrollStateChanged:" + scrollState);
                // State 0 is the idle state: once a scroll stops with the frame visible, the
                // grid's selection is reset to mCurPosition so it matches the frame.
                if (scrollState == 0
                        && mItemFocusImageView != null
                        && mItemFocusImageView.getVisibility() == View.VISIBLE) {
                    mVerticalListView.setSelection(mCurPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mVerticalListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // At the first item only the down arrow shows and at the last only the up arrow; a
                // one-item list matches the first case.
                if (position == 0) {
                    arrowUp.setVisibility(View.INVISIBLE);
                    arrowDown.setVisibility(View.VISIBLE);
                } else if (position == itemCount - 1) {
                    arrowDown.setVisibility(View.INVISIBLE);
                    arrowUp.setVisibility(View.VISIBLE);
                } else {
                    arrowDown.setVisibility(View.VISIBLE);
                    arrowUp.setVisibility(View.VISIBLE);
                }

                // Progress uses mCurPosition's row, not the position argument. With 3 columns and
                // 5 rows, mCurPosition 7 is row 2, giving 2*100/4 = 50; with one row or fewer the
                // bar shows full.
                if (mTotalRows <= 1) {
                    mSliderBar.setProgress(100);
                } else {
                    mSliderBar.setProgress(mCurPosition / gridViewColNum * 100 / (mTotalRows - 1));
                    if ((mCurPosition / gridViewColNum) == (mTotalRows - 1)) {
                        mSliderBar.setProgress(100);
                    }
                }
                Log.d(TAG, "onItemSelected pos:" + position + " progress:" + mSliderBar.getProgress());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Ceiling division: 10 items in 3 columns give 3 + 1 = 4 rows. It is set last, so
        // selection callbacks fired before this line see 0 rows and set progress 100.
        mTotalRows = itemCount / gridViewColNum + (itemCount % gridViewColNum == 0 ? 0 : 1);
        Log.v(TAG, "totalRows=" + mTotalRows);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchGenericMotionEvent action:" + ev.getAction());
        // A wheel event hides the frame and moves the visible window by at most one row per 100
        // ms. A negative vertical axis value scrolls down.
        if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
            mItemFocusImageView.setVisibility(View.INVISIBLE);

            float vScroll;
            vScroll = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (vScroll != 0) {
                long temp = System.currentTimeMillis();
                if (temp - start < 100) {
                    return true;
                }
                start = temp;
                Log.d(TAG, "vScroll=" + vScroll);
                // Take the vertical scroll of motion event as the amount of
                // move
                if (vScroll < 0 && (mCurTopRow + MAX_DISPLAY_ROWS_NUM) < mTotalRows) {
                    Log.d(TAG, "curTopRow=" + mCurTopRow);
                    mCurTopRow++;
                    mVerticalListView.smoothScrollToPosititon(KeyEvent.KEYCODE_DPAD_DOWN, 400);
                } else if (vScroll > 0 && mCurTopRow > 0) {
                    Log.d(TAG, "curTopRow=" + mCurTopRow);
                    mCurTopRow--;
                    mVerticalListView.smoothScrollToPosititon(KeyEvent.KEYCODE_DPAD_UP, 400);
                }

                // Here progress follows the top row over its last value, mTotalRows -
                // MAX_DISPLAY_ROWS_NUM. For example, 8 rows with top row 2 gives 2*100/4 = 50.
                if (mTotalRows <= MAX_DISPLAY_ROWS_NUM) {
                    mSliderBar.setProgress(100);
                } else {
                    mSliderBar.setProgress(mCurTopRow * 100 / (mTotalRows - MAX_DISPLAY_ROWS_NUM));
                    if (mCurTopRow >= (mTotalRows - MAX_DISPLAY_ROWS_NUM)) {
                        mSliderBar.setProgress(100);
                    }
                }
            }
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            mItemFocusImageView.setVisibility(View.INVISIBLE);
            return super.dispatchGenericMotionEvent(ev);
        }

        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While isKeyUsed is false, every key event is swallowed.
        if (!isKeyUsed) {
            return true;
        }

        {
            // Throttle for all key events, up and down alike. A key within mDuration of the last
            // smooth scroll is dropped but still updates lastKeyTime. When mDuration is 10 the
            // window is 80 ms. A key within 110 ms of the previous one switches scrolling to 10
            // ms. For example, a key repeating every 50 ms stays in fast mode.
            long currentTime = System.currentTimeMillis();
            long duration = mDuration;
            if (duration <= 10)
                duration = 80;
            if (currentTime - lastSmoothTime <= duration) {
                lastKeyTime = currentTime;
                return true;
            }
            if ((currentTime - lastKeyTime) <= 110) {
                mDuration = 10;
            } else {
                mDuration = 400;
            }
            lastKeyTime = currentTime;
        }
        // Coming back from wheel or hover mode, the position is rebuilt from the window row and
        // the old column. With 3 columns, mCurPosition 4 (column 1), focus row 1 and top row 2,
        // this gives row 3 and 3*3+1 = 10. The result is clamped to the last item, and the key is
        // then handled as usual.
        if (mItemFocusImageView != null && mItemFocusImageView.getVisibility() != View.VISIBLE) {
            mItemFocusImageView.setVisibility(View.VISIBLE);
            int row = mCurFocusRow + mCurTopRow;
            mCurPosition = row * gridViewColNum + mCurPosition % gridViewColNum;
            Log.e(TAG, "setSelection=" + mCurPosition);
            if (mCurPosition >= itemCount) {
                mCurPosition = itemCount - 1;
            }
            Log.d(TAG, "dispatchKeyEvent==> 1 mCurPosition=" + mCurPosition);
            startFocusAnimator(mCurPosition);
            mVerticalListView.setSelection(mCurPosition);
        }
        // Left moves only within the row; at column 0 nothing changes. Like every branch that does
        // not return, the event then reaches super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.d(TAG, " KEYCODE_DPAD_LEFT mCurPosition " + mCurPosition + "   mTotalRows==" + mTotalRows +
                    "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);

            if (mResourceBean != null && ((itemCount) > 0)) {
                if(mCurPosition%gridViewColNum > 0){
                    mCurPosition = mCurPosition -  1;
                    startFocusAnimator(mCurPosition);
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.d(TAG, " KEYCODE_DPAD_RIGHT mCurPosition " + mCurPosition + "   mTotalRows==" + mTotalRows +
                    "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);

            if (mResourceBean != null && ((itemCount) > 0)) {
                // Right stops at the last item and does not wrap from the last column to the next
                // row.
                if (mCurPosition == (itemCount - 1)) {
                    return true;
                }

                if(mCurPosition%gridViewColNum + 1 < gridViewColNum){
                    mCurPosition = mCurPosition + 1;
                    startFocusAnimator(mCurPosition);
                }

                if (mCurPosition >= itemCount) {
                    mCurPosition = itemCount - 1;
                    startFocusAnimator(mCurPosition);
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_DOWN mCurPosition " + mCurPosition + "   mTotalRows==" + mTotalRows +
                    "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow + "   itemCount==" + itemCount);

            // On the last row, Down is consumed with no move.
            if (mCurPosition/gridViewColNum == (mTotalRows - 1)) {
                return true;
            }

            if (mResourceBean != null && ((itemCount) > 0)) {
                // A full item exists below. If the frame is above the bottom visible row, the
                // frame moves down. Otherwise, if rows remain below the window, the grid scrolls
                // one row and the frame stays put. If neither applies, the event falls through to
                // the superclass.
                if ((mCurPosition + gridViewColNum) < itemCount) {
                    mCurPosition += gridViewColNum;
                    if (mCurFocusRow < MAX_DISPLAY_ROWS_NUM - 1) {
                        mCurFocusRow++;
                        startFocusAnimator(mCurPosition);
                        mVerticalListView.setSelection(mCurPosition);
                        return true;
                    } else if ((mCurTopRow + MAX_DISPLAY_ROWS_NUM) < mTotalRows) { //不是最后一行则向下快速滚动一行
                        Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_DOWN==>mGridViewApps.getScrollY():" + mVerticalListView.getChildAt(0).getTop());
                        mCurTopRow++;
                        mVerticalListView.smoothScrollToPosititon(event.getKeyCode(), mDuration);
                        lastSmoothTime = System.currentTimeMillis();
                        startFocusAnimator(mCurPosition);
                        return true;
                    }
                } else if (mCurPosition/ gridViewColNum < mTotalRows - 1) { // 下一行不完整，移到最后一个 item
                    Log.d(TAG, "dispatchKeyEvent==>smooth -------------down ------------- 2");
                    mCurPosition = itemCount - 1;
                    if (mCurFocusRow < MAX_DISPLAY_ROWS_NUM - 1) {
                        mCurFocusRow++;
                        mVerticalListView.setSelection(mCurPosition);
                    } else if ((mCurTopRow + MAX_DISPLAY_ROWS_NUM) < mTotalRows) {
                        Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_DOWN==>mGridViewApps.getScrollY():" + mVerticalListView.getChildAt(0).getTop());
                        mCurTopRow++;
                        mVerticalListView.smoothScrollToPosititon(event.getKeyCode(), mDuration);
                        lastSmoothTime = System.currentTimeMillis();
                    }

                    startFocusAnimator(mCurPosition);
                    return true;
                }
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_UP curPos:" + mCurPosition + " totalRows="
                    + mTotalRows + " curFocusRow:" + mCurFocusRow + " curTopRow:" + mCurTopRow);

            if (mResourceBean != null && ((itemCount) > 0)) {
                // Mirror of Down. The frame moves up inside the window, or the grid scrolls up a
                // row when the frame is already on the top visible row. On the first visible row
                // with mCurTopRow 0, the event falls through to the superclass.
                if ((mCurPosition - gridViewColNum) >= 0) {
                    mCurPosition -= gridViewColNum;
                    if (mCurFocusRow > 0) {
                        mCurFocusRow--;
                        startFocusAnimator(mCurPosition);
                        mVerticalListView.setSelection(mCurPosition);
                        return true;
                    } else if ((mCurTopRow) > 0) {
                        Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_UP==>mGridViewApps.getScrollY():" + mVerticalListView.getChildAt(0).getTop());
                        mCurTopRow--;
                        mVerticalListView.smoothScrollToPosititon(event.getKeyCode(), mDuration);
                        lastSmoothTime = System.currentTimeMillis();
                        startFocusAnimator(mCurPosition);
                        return true;
                    }

                }
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2131230967));
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pressing swaps in a different frame drawable and runs the shrink animation on the
            // selected item's layout. With no selected view, it returns false without calling the
            // superclass.
            mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2131230966));
            View selectedView = mVerticalListView.getSelectedView();
            if (selectedView == null) {
                return false;
            }
            View mVerticalItemView = selectedView.findViewById(R.id.vertical_item_layout);
            AnimationUtil.startShrinkAnim(mItemFocusImageView, mVerticalItemView);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Reports the failed URI and the reason text through getBIReportApi.
        IReportApi api = CA.of(IReportApi.class);
        api.getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The bitmap goes to the background or the foreground view when the URI matches bgUrl or
        // fgUrl. Any other URI is treated as the picture. Each view is positioned and its flag set
        // before the scaled bitmap is applied.
        if (loadedImage == null || imageUri == null)
            return;

        if (imageUri.equals(bgUrl)) {
            imgBg.setX(bgPosition[0]);
            imgBg.setY(bgPosition[1]);
            bgFlag = true;
            imgBg.setImageBitmap(zoomImage(loadedImage));
        } else if (imageUri.equals(fgUrl)) {
            imgFg.setX(fgPosition[0]);
            imgFg.setY(fgPosition[1]);
            fgFlag = true;
            imgFg.setImageBitmap(zoomImage(loadedImage));
        } else {
            ImgPic.setX(picPosition[0]);
            ImgPic.setY(picPosition[1]);
            picFlag = true;
            ImgPic.setImageBitmap(zoomImage(loadedImage));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    protected void handlerfinishload(Message msg) {
        // All grid wiring waits for this message, since initUI needs the loaded mResourceBean.
        initUI();
    }

    /**
     * X and Y are one column step and one row step in pixels. oldX and oldY hold the frame's total
     * translation. mOldPosition and mOldFocusRow record where the frame was last animated to.
     */
    int X, Y, oldX, oldY = 0, mOldPosition = 0;
    int mCurFocusRow = 0, mOldFocusRow = 0;
    /**
     * Number of grid rows visible at once. mCurFocusRow stays in 0..3, and mCurTopRow + 4 is
     * compared against mTotalRows.
     */
    final int MAX_DISPLAY_ROWS_NUM = 4;
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    /**
     * Callers must update mCurFocusRow before calling, because the vertical move is the change in
     * focus row, not in item row. When the grid scrolls under a frame on the bottom row, the
     * column and focus row stay the same, so the position is recorded but the frame stays still.
     */
    private void startFocusAnimator(int pos) {
        Log.d(TAG, "startFocusAnimator pos:"+ pos + " oldPos:"+ mOldPosition);
        if (mOldPosition == pos) {
            return;
        }

        Log.d(TAG, "startFocusAnimator curFocusRow:"+ mCurFocusRow +", oldFocusRow:"+ mOldFocusRow);
        int dX, dY;
        dX = (pos % gridViewColNum) - (mOldPosition % gridViewColNum);
        dY = (mCurFocusRow - mOldFocusRow);
        mOldPosition = pos;
        mOldFocusRow = mCurFocusRow;
        if ((dX == 0 && dY == 0)) {
            return;
        }

        final int translationX, translationY;
        translationX = oldX;
        translationY = oldY;

        // Column step is column width plus horizontal spacing. The row step uses the selected
        // view's height, and keeps the previous Y when nothing is selected.
        X = mVerticalListView.getColumnWidth() + mVerticalListView.getHorizontalSpacing();
        if (mVerticalListView.getSelectedView() != null)
            Y = mVerticalListView.getSelectedView().getHeight()+mVerticalListView.getVerticalSpacing();
        // The new end translation builds on the old one, and the animation runs from the old end
        // to the new. For example, column width 240 and spacing 20 with dX 1 moves the frame 260
        // px right over 300 ms.
        oldX += X * dX;
        oldY += Y * dY;

        Log.d(TAG, "startFocusAnimator translationX:"+ translationX +", translationY"+ translationY);

        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.cancel();
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            mItemFocusImageView.setTranslationX(translationX + X * dX * value);
            mItemFocusImageView.setTranslationY(translationY + Y * dY * value);
        });
        animator.start();
    }

    @Override
    public int getCurrResourceId() {
        // Returns the resource id of the item under the frame.
        return mResourceBean.get(mCurPosition).getResId();
    }

    /**
     * Walks the grid's attached children, cast to VerticalItemView, and stops at the first index
     * with no child. Only the views currently attached are released.
     */
    public void recylceResourceBitmap() {
        Log.d(TAG, " recylceResourceBitmap count:" + itemCount);
        for (int i = 0; i < itemCount; i++) {
            VerticalItemView v = (VerticalItemView) mVerticalListView.getChildAt(i);
            if (v == null) {
                return;
            }
            v.releaseImageViewResouce();
        }
    }

    @Override
    public Resources getResources() {
        // Runs SplitInstallHelper.loadResources on the base resources on every call before
        // returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
