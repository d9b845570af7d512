/*
 * Shows a grid of subject resources and runs its own focus handling on top of it. Once loading
 * finishes, handlerfinishload calls initUI, which builds the adapter, sizes a separate focus-frame
 * ImageView and registers the grid listeners. After that, dispatchKeyEvent and
 * dispatchGenericMotionEvent update the shared state: mCurPosition (flat item index), mCurFocusRow
 * (the frame's screen row, 0 or 1), mCurTopRow (first visible row) and mTotalRows. Each move calls
 * startFocusAnimator, which slides the frame by column and screen-row deltas. The vertical slider
 * mirrors row progress as 0–100, and mouse-wheel scrolling hides the frame until the next key
 * press.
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
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.base.widget.view.HighlightsGridView;
import com.ralsadex.cyberui.subject.base.widget.view.VerticalSeekBar;
import com.ralsadex.subject.adapter.MoreCategorySubjectAdapter;
import com.ralsadex.subject.view.MoreCategorySubjectItemView;
import com.ralsadex.uicompat.TCLTextView;

/**
 * 更多·分类专题页
 */
public class MoreCategorySubjectActivity extends SubjectActivity implements ImageLoadingListener,
AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Log tag shared by every log call in this activity.
     */
    public static final String TAG = "SUB.moreCat";

    private MoreCategorySubjectAdapter mMoreCategorySubjectAdapter;
    private HighlightsGridView mMoreCategorySubjectGridView;
    /**
     * Column count read from the grid in initUI; it is the divisor for every row/column
     * computation, so key, wheel and selection handling all rely on initUI having run first.
     */
    private int gridViewcolnum;
    private ImageView mItemFocusImageView;

    /**
     * Snapshot of mResourceBean.size() taken in initUI and used as the upper bound for positions.
     */
    private int itemCount;
    /**
     * Flat index of the focused item; its row is mCurPosition / gridViewcolnum and its column is
     * mCurPosition % gridViewcolnum.
     */
    private int mCurPosition = 0;
    /**
     * Index of the first grid row currently on screen; moved up and down by key and wheel
     * scrolling.
     */
    private int mCurTopRow = 0;
    /**
     * Number of grid rows, rounded up, set at the end of initUI; it stays 0 until then.
     */
    private int mTotalRows = 0;

    private TCLTextView mTitleTextView;

    private VerticalSeekBar mSliderBar;

    /**
     * Mask overlay that is shown only when there are more than 10 items, and hidden on the first
     * DPAD_DOWN or downward wheel step.
     */
    private ImageView mMengbanImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_category_subject);
        topicstyle = 5;
        mSliderBar = (VerticalSeekBar) findViewById(R.id.more_category_subject_sliderbar);
        mSliderBar.setProgressDrawable(ResourceManager.getInstance().getDrawable(
                R.drawable.slider_bar_background));
        mSliderBar.setThumb(ResourceManager.getInstance().getDrawable(R.drawable.slider_bar_handle));
        // A maximum of 100 lets the percentages computed in the selection and wheel handlers be
        // used directly as progress.
        mSliderBar.setMax(100);

        imgBg = (ImageView) findViewById(R.id.imghbg);
        ImgPic = (ImageView) findViewById(R.id.imghpic);
        imgFg = (ImageView) findViewById(R.id.imghfg);

        mMengbanImageView = (ImageView) this.findViewById(R.id.more_category_subject_mengban);
        mItemFocusImageView = (ImageView) findViewById(R.id.more_category_subject_item_focus);

        mTitleTextView = (TCLTextView) findViewById(R.id.more_category_subject_title_text);
        mTitleTextView.setTextColor(ResourceManager.getInstance()
                .getColor(R.color.subject_more_title_text_color));

        // The grid is only looked up here; its adapter and listeners are attached in initUI once
        // the data has arrived.
        mMoreCategorySubjectGridView = (HighlightsGridView) findViewById(R.id.more_category_subject_grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()  ===itemCount==" + itemCount);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, " onStop ===itemCount==" + itemCount);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, " onPause ===itemCount==" + itemCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, " onDestroy ===itemCount==" + itemCount);
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, " finish ===itemCount==" + itemCount);
    }

    /**
     * Sets up the grid after data has loaded. The order matters: the column count must be read
     * before the adapter and row count use it, and mTotalRows is computed last, so a selection
     * callback fired earlier would still see 0 rows.
     */
    private void initUI() {
        setBgUrlPosition();
        LoadBaImage(getApplicationContext(), this);

        mMoreCategorySubjectGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridViewcolnum = mMoreCategorySubjectGridView.getNumColumns();
        Log.v(TAG, "gridViewColNum:" + gridViewcolnum);
        itemCount = mResourceBean.size();
        Log.v(TAG, "itemCount:" + itemCount);

        mMoreCategorySubjectAdapter = new MoreCategorySubjectAdapter(this, mResourceBean, gridViewcolnum);

        mMengbanImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.full_screen_mask_of_subactivity));
        // More than 10 items shows the mask; 10 or fewer hides it completely with GONE.
        if (itemCount > 10) {
            mMengbanImageView.setVisibility(View.VISIBLE);
        } else {
            mMengbanImageView.setVisibility(View.GONE);
        }

        mMoreCategorySubjectGridView.setAdapter(mMoreCategorySubjectAdapter);

        // 计算焦点框范围
        NinePatchDrawable itemImageBackFrame = (NinePatchDrawable) ResourceManager.getInstance().getDrawable(
                R.drawable.subject_more_category_item_background_focus);
        Rect rect = new Rect();
        itemImageBackFrame.getPadding(rect);
        // The frame is the fixed 277 plus the nine-patch padding on each side. For example,
        // padding of 20 on all sides gives 317 by 317, so the drawable's content area covers the
        // item and its border spills outward.
        int w = 277 + rect.left + rect.right;
        int h = 277 + rect.top + rect.bottom;
        Log.d(TAG, " rect.bottom " + rect.bottom + " rect.top " + rect.top + " rect.left " + rect.left
                + " rect.right " + rect.right);
        Log.d(TAG, "itemImageBackFrame.h    " + h + "  w==" + w);

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mItemFocusImageView
                .getLayoutParams();
        linearParams.width = w;
        linearParams.height = h;
        // Shifting the margins up and left by the padding keeps the content area of the frame
        // aligned with the item's own origin.
        linearParams.leftMargin = linearParams.leftMargin - rect.left;
        linearParams.topMargin = linearParams.topMargin - rect.top;
        mItemFocusImageView.setLayoutParams(linearParams); // 使设置好的布局参数应用到焦点框
        mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                R.drawable.subject_more_category_item_background_focus));

        mMoreCategorySubjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Log.v(TAG, "onItemClick  position ===" + position+" curPos:"+ mCurPosition);
                    // While the frame is visible, the click acts on the key-tracked mCurPosition
                    // rather than the position the grid reports, because this activity keeps focus
                    // itself.
                    if(mItemFocusImageView != null
                            && mItemFocusImageView.getVisibility() == View.VISIBLE){
                        position = mCurPosition;
                    }
                    // Out-of-range positions are dropped before the list lookup.
                    if (position < 0 || position >= itemCount) return;
                    SubjectResourceBean item = mResourceBean.get(position);
                    doItemOnClick(item, "launcher_subject_morecategory");
                } catch (Exception e) {
                   Logger.d(TAG, Logger.getStackTraceString(e));
                }
            }
        });
        mMoreCategorySubjectGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {
                Log.d(TAG, "onScrollStateChanged==>scrollState:" + scrollState);
                // A scroll state of 0 is SCROLL_STATE_IDLE. When scrolling stops with the frame
                // shown, the grid is reselected at mCurPosition so its selection matches the
                // frame.
                if (scrollState == 0 && mItemFocusImageView != null && mItemFocusImageView.getVisibility() == View.VISIBLE){
                    mMoreCategorySubjectGridView.setSelection(mCurPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mMoreCategorySubjectGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "onItemSelected  position ===" + position);
                // The progress comes from the focused item's row. For example, with 5 columns and
                // 4 rows, position 12 is row 2, giving 2*100/3 = 66. The last row is pinned to
                // 100, and a single row always shows 100.
                if (mTotalRows <= 1) {
                    mSliderBar.setProgress(100);
                } else {
                    mSliderBar.setProgress((mCurPosition / gridViewcolnum) * 100 / (mTotalRows - 1));
                    if ((mCurPosition / gridViewcolnum) == (mTotalRows - 1)) {
                        mSliderBar.setProgress(100);
                    }
                }
                Log.d(TAG, "mSliderBar.getProgress==>" + mSliderBar.getProgress());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Ceiling division. For example, 11 items in 5 columns gives 2 + 1 = 3 rows.
        mTotalRows = itemCount / gridViewcolnum + ((itemCount % gridViewcolnum == 0) ? 0 : 1);
        Log.v(TAG, "  mTotalRows=" + mTotalRows);
    }


    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failed image loads are reported through the BI report API, with the URI and the failure
        // reason.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && imageUri != null) {
            // Only the background URL is handled here: it sets bgFlag and shows the zoomed bitmap,
            // and other completed loads are ignored.
            if(imageUri.equals(bgUrl)) {
                bgFlag = true;
                imgBg.setImageBitmap(zoomImage(loadedImage));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    protected void handlerfinishload(Message msg) {
        // Load-completion hook; all grid setup waits for this call.
        initUI();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchGenericMotionEvent==>ev.getAction=" + ev.getAction());
        // Wheel scrolling hides the frame and moves the visible window by whole rows, without
        // changing mCurPosition.
        if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
            mItemFocusImageView.setVisibility(View.INVISIBLE);
            float vscrool = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (vscrool != 0) {
                long nowTime = System.currentTimeMillis();
                // Wheel steps less than 100 ms apart are consumed but ignored. For example, events
                // at 0, 50 and 120 ms move the grid twice, at 0 and at 120.
                if (nowTime - start < 100) {
                    return true;
                }
                start = nowTime;
                Log.d(TAG, "dispatchGenericMotionEvent==>vscroll=" + vscrool);
                // A negative axis value scrolls down one row, but only while rows remain below the
                // window. With 5 rows and 2 displayed, mCurTopRow can reach 3 at most.
                if (vscrool < 0 && mCurTopRow + MAX_DISPLAY_ROWS_NUM < mTotalRows) {
                    Log.d(TAG, "dispatchGenericMotionEvent==> 0 mCurTopRow=" + mCurTopRow);
                    mCurTopRow++;
                    mMoreCategorySubjectGridView.smoothScrollToPosititon(KeyEvent.KEYCODE_DPAD_DOWN, 400);
                    mMengbanImageView.setVisibility(View.INVISIBLE);
                } else if (vscrool > 0 && mCurTopRow > 0) {
                    Log.d(TAG, "dispatchGenericMotionEvent==> 1 mCurTopRow=" + mCurTopRow);
                    mCurTopRow--;
                    mMoreCategorySubjectGridView.smoothScrollToPosititon(KeyEvent.KEYCODE_DPAD_UP, 400);
                }
                // Here progress follows the top row instead of the focused row. With 5 rows the
                // denominator is 3, so top row 2 gives 66 and top row 3 is pinned to 100.
                if (mTotalRows <= MAX_DISPLAY_ROWS_NUM) {
                    mSliderBar.setProgress(100);
                } else {
                    mSliderBar.setProgress(mCurTopRow * 100 / (mTotalRows - MAX_DISPLAY_ROWS_NUM));
                    if (mCurTopRow >= (mTotalRows - MAX_DISPLAY_ROWS_NUM)) {
                        mSliderBar.setProgress(100);
                    }
                }

            }
            // Every scroll event is consumed, including ones with no vertical component.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // Hover-enter hides the frame and is passed on to the base class; any other generic
            // motion event is consumed without being dispatched.
            mItemFocusImageView.setVisibility(View.INVISIBLE);
            return super.dispatchGenericMotionEvent(ev);
        }

        return true;
    }

    /**
     * Time in milliseconds of the last wheel step that was acted on, used for the 100 ms throttle.
     */
    long start = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the inherited isKeyUsed flag is false, every key event is swallowed.
        if (isKeyUsed == false) {
            return true;
        }

        // If the frame was hidden by wheel or hover, the first key rebuilds the position from the
        // visible window and keeps the old column. For example, with 5 columns, top row 3, focus
        // row 1 and position 7, the result is 4*5 + 2 = 22; with 21 items it is clamped to 20. The
        // key is then handled as usual.
        if (mItemFocusImageView != null && mItemFocusImageView.getVisibility() != View.VISIBLE) {
            mItemFocusImageView.setVisibility(View.VISIBLE);
            mCurPosition = (mCurTopRow + mCurFocusRow) * gridViewcolnum + mCurPosition % gridViewcolnum;
            Log.e(TAG, "setSelection=" + mCurPosition);
            if (mCurPosition >= itemCount) mCurPosition = itemCount - 1;
            Log.d(TAG, "dispatchKeyEvent==> 1 mCurPosition=" + mCurPosition);
            startFocusAnimator(mCurPosition);
            mMoreCategorySubjectGridView.setSelection(mCurPosition);
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_LEFT mCurPosition " + mCurPosition + "   mTotalRows=="
                    + mTotalRows + "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);

            if (mResourceBean == null 
            	    || itemCount <= 0) {
            	return super.dispatchKeyEvent(event);
            }
            // Left moves only within the current row. At column 0 nothing changes and the event
            // falls through to the base class.
            if (mCurPosition % gridViewcolnum > 0) {
                mCurPosition = mCurPosition - 1;
                startFocusAnimator(mCurPosition);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_RIGHT mCurPosition " + mCurPosition + "   mTotalRows=="
                    + mTotalRows + "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);
            if (mResourceBean != null 
            	    && itemCount > 0) {
                // Right on the last item is consumed without moving.
                if (mCurPosition == itemCount - 1) {
                    return true;
                }
                // Right moves only within the row. With 5 columns, position 9 (column 4) stays
                // where it is.
                if ((mCurPosition % gridViewcolnum + 1) < gridViewcolnum) {
                    mCurPosition = mCurPosition + 1;
                    startFocusAnimator(mCurPosition);
                }
                // Clamps a move past the end of a partial last row back onto the final item.
                if (mCurPosition>=itemCount) {
                	mCurPosition=itemCount-1;
                	startFocusAnimator(mCurPosition);
    			}
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_DOWN mMengbanImageView.isShown() " + mMengbanImageView.isShown());
            if (mMengbanImageView.isShown()) {
                mMengbanImageView.setVisibility(View.GONE);
            }
            Log.d(TAG, " KEYCODE_DPAD_DOWN mCurPosition " + mCurPosition + "   mTotalRows=="
                    + mTotalRows + "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);
            // Down on the last row is consumed without moving.
            if (mCurPosition / gridViewcolnum == (mTotalRows - 1)) {
                return true;
            } else if (mResourceBean != null
            		&& itemCount > 0) {
                // The same column exists one row down. The frame first moves from screen row 0 to
                // row 1; after that the grid scrolls and the frame keeps its screen row. The top
                // row stops at mTotalRows - 2, so two rows stay visible. If neither branch
                // applies, the event goes to the base class.
                if (mCurPosition + gridViewcolnum < itemCount) {
                    mCurPosition = mCurPosition + gridViewcolnum;
                    if (mCurFocusRow < 1) {
                        mCurFocusRow++;
                        startFocusAnimator(mCurPosition);
                        mMoreCategorySubjectGridView.setSelection(mCurPosition);
                        return true;
                    } else if (mCurTopRow + 1 < mTotalRows - 1) {
                        Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_DOWN==>mGridViewApps.getScrollY():"
                                + mMoreCategorySubjectGridView.getChildAt(0).getTop());
                        mCurTopRow++;
                        mMoreCategorySubjectGridView.smoothScrollToPosititon(event.getKeyCode(), 400);
                        startFocusAnimator(mCurPosition);
                        return true;
                    }
                } else { // 下一行同列没有条目时，移到最后一个条目
                    // For example, with 5 columns, 12 items and position 8 (row 1), 13 would be
                    // out of range, so focus jumps to item 11 in the last row.
                    if (mCurPosition / gridViewcolnum < (mTotalRows - 1)) {
                        mCurPosition = itemCount - 1;
                        if (mCurFocusRow < 1) {
                            mCurFocusRow++;
                            mMoreCategorySubjectGridView.setSelection(mCurPosition);
                        } else if (mCurTopRow + 1 < mTotalRows - 1) {
                            Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_DOWN==>mGridViewApps.getScrollY():"
                                    + mMoreCategorySubjectGridView.getChildAt(0).getTop());
                            mCurTopRow++;
                            mMoreCategorySubjectGridView.smoothScrollToPosititon(event.getKeyCode(), 400);
                        }
                        startFocusAnimator(mCurPosition);
                        return true;
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
        		&& event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, " KEYCODE_DPAD_UP mCurPosition " + mCurPosition + "   mTotalRows=="
                    + mTotalRows + "   mCurFocusRow==" + mCurFocusRow + "   mCurTopRow==" + mCurTopRow);
            // Up applies only when a row exists above the current position; otherwise the base
            // class handles the key.
            if (mResourceBean != null 
            	    && itemCount > 0
                    && mCurPosition - gridViewcolnum >= 0) {
                mCurPosition = mCurPosition - gridViewcolnum;
                // Mirrors DPAD_DOWN: the frame moves up to screen row 0 first, then the grid
                // scrolls while the top row is above 0.
                if (mCurFocusRow > 0) {
                    mCurFocusRow--;
                    startFocusAnimator(mCurPosition);
                    mMoreCategorySubjectGridView.setSelection(mCurPosition);
                    return true;
                } else if (mCurTopRow > 0) {
                    Log.d(TAG, "dispatchKeyEvent KEYCODE_DPAD_UP==>mGridViewApps.getScrollY():"
                            + mMoreCategorySubjectGridView.getChildAt(0).getTop());
                    mCurTopRow--;
                    mMoreCategorySubjectGridView.smoothScrollToPosititon(event.getKeyCode(), 400);
                    startFocusAnimator(mCurPosition);
                    return true;
                }
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Releasing center or enter restores the normal frame drawable after the pressed look
            // set on key-down.
            mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                    R.drawable.subject_more_category_item_background_focus));
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            mItemFocusImageView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                    R.drawable.subject_more_category_item_background_focus_click));
            // On key-down the frame shows its pressed drawable and shrinks toward the selected
            // item view. With no selected view the method returns false and the base class never
            // sees the key.
            View selectedView = mMoreCategorySubjectGridView.getSelectedView();
            if (selectedView == null) {
                return false;
            }
            AnimationUtil.startShrinkAnim(mItemFocusImageView, selectedView);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Visible row count used by the window arithmetic; mCurFocusRow stays in 0..1 to match it.
     */
    final int MAX_DISPLAY_ROWS_NUM = 2;

    /**
     * Replaced with a fresh instance on every focus move in startFocusAnimator.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    /**
     * Accumulated translation of the frame in pixels; 0,0 is its laid-out position, which
     * corresponds to position 0.
     */
    int oldX;
    int oldY = 0;
    /**
     * Last position the frame was moved to; it starts at 0, matching the untranslated frame.
     */
    int mOldPosition = 0;
    /**
     * Pixel pitch of one column (X) and one row (Y), recomputed on each move.
     */
    int X, Y = 0;
    int mCurFocusRow = 0;
    int mOldFocusRow = 0;

    /**
     * Moves the frame by the difference between the last target and onSelect. The column delta
     * comes from the positions, and the row delta from the screen-row counters rather than grid
     * rows. For example, with 5 columns moving from 2 to 4, a 300 px column and 20 px spacing give
     * X = 320 and colDiff = 2, so the frame slides 640 px over 300 ms.
     */
    private void startFocusAnimator(int onSelect) {


        // Repeated calls for the same position do nothing.
        if (mOldPosition == onSelect) {
            return;
        }

        Log.d(TAG, "startFocusAnimator==>mCurFocusRow:" + mCurFocusRow + ", mOldFocusRow:"
                + mOldFocusRow);
        Log.d(TAG, "startFocusAnimator==>position:" + onSelect + ", mOldPosition:" + mOldPosition);

        int colDiff = onSelect % gridViewcolnum - mOldPosition % gridViewcolnum;
        int rowDiff = mCurFocusRow - mOldFocusRow;

        // The bookkeeping is updated before the zero-delta return, so a scroll step that keeps the
        // same column and screen row still records the new position.
        mOldPosition = onSelect;
        mOldFocusRow = mCurFocusRow;

        if (colDiff == 0 && rowDiff == 0) {
            return;
        }
        int startX = oldX;
        int startY = oldY;


        X = mMoreCategorySubjectGridView.getColumnWidth()
                + mMoreCategorySubjectGridView.getHorizontalSpacing();
        // Y is taken from the selected view's height. With no selected view, the previous Y is
        // kept, starting at 0.
        if (mMoreCategorySubjectGridView.getSelectedView() != null) {
            Y = mMoreCategorySubjectGridView.getSelectedView().getHeight()
                    + mMoreCategorySubjectGridView.getVerticalSpacing();
        }


        // The new totals equal where the animation ends, since it runs from startX to startX +
        // X*colDiff.
        oldX = oldX + X * colDiff;
        oldY = oldY + Y * rowDiff;

        Log.d(TAG, "onItemSelected==>traslationX:" + startX + ", traslationY" + startY);

        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        // Each move gets its own 300 ms animator, so only this move's update listener drives it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.cancel();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to 1 and scales the per-move deltas on top of the captured
                // start offsets.
                float value = (float) animation.getAnimatedValue();
                mItemFocusImageView.setTranslationX(startX + X * colDiff * value);
                mItemFocusImageView.setTranslationY(startY + Y * rowDiff * value);
            }
        });
        animator.start();
    }

    /**
     * These interface methods are empty; the grid uses the anonymous listeners registered in
     * initUI instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Returns the resource id of the focused item; it needs loaded data and an in-range
     * mCurPosition.
     */
    public int getCurrResourceId() {
        SubjectResourceBean item = mResourceBean.get(mCurPosition);
        return item.getResId();
    }

    /**
     * Walks the grid's attached child views and stops at the first null, so only item views
     * currently on screen release their image resources.
     */
    public void recylceResourceBitmap() {
        Log.d(TAG, " recylceResourceBitmap ===itemCount==" + itemCount);
        for (int index = 0; index < itemCount; index++) {
            MoreCategorySubjectItemView view = (MoreCategorySubjectItemView) mMoreCategorySubjectGridView.getChildAt(index);
            if (view == null) return;
            view.releaseImageViewResouce();
        }

    }
    @Override
    public Resources getResources() {
        // Each call loads the split-install resources into this activity before returning the base
        // resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
