/*
 * Reports the RecyclerView children that are fully on screen to a BIExposureListener. The helper
 * is registered as the list's scroll listener and as a layout-change listener. It schedules a
 * report 200 ms after scrolling goes idle or the layout changes, and drops any earlier pending
 * report so a burst of events gives one report. The report runs on DelayHandler and walks either
 * the direct children or, in leanback mode, the items inside each ListRowView. Scroll callbacks
 * are also forwarded to an optional second listener.
 */
package com.ralsadex.mlbase.report;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ListRowView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * The type Recycler list exposure bi helper.
 */
public class RecyclerListExposureBIHelper extends RecyclerView.OnScrollListener {
  /**
   * Debounce time in milliseconds between the last idle or layout event and the report.
   */
  private static final int DURATION_UPLOAD_DELAY = 200;
  private RecyclerView mRecyclerView;
  private RecyclerView.OnScrollListener mOnScrollListener;
  private final DelayHandler mDelayHandler;
  private final BIExposureListener mBIExposureListener;
  private boolean isLeanback = false;
  private final View.OnLayoutChangeListener mOnLayoutChangeListener =
      new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
          if (mDelayHandler == null) {
            return;
          }
          mDelayHandler.removeMessages(DelayHandler.MSG_UPLOAD_BI);
          mDelayHandler.sendEmptyMessageDelayed(DelayHandler.MSG_UPLOAD_BI, DURATION_UPLOAD_DELAY);
        }
      };

  /**
   * Instantiates a new Recycler list exposure bi helper.
   *
   * @param exposureListener the exposure listener
   */
  public RecyclerListExposureBIHelper(BIExposureListener exposureListener) {
    super();
    mBIExposureListener = exposureListener;
    // Handler() binds to the calling thread's Looper, so the helper must be built on a thread that
    // has one.
    mDelayHandler = new DelayHandler(this);
  }

  /**
   * Sets on scroll listener.
   *
   * @param onScrollListener the on scroll listener
   */
  public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
    mOnScrollListener = onScrollListener;
  }

  /**
   * Sets is leanback.
   *
   * @param leanback the leanback
   */
  public void setIsLeanBack(boolean leanback) {
    this.isLeanback = leanback;
  }

  /**
   * Register list.
   *
   * @param recyclerView the recycler view
   */
  public void registerList(RecyclerView recyclerView) {
    // Removing before adding keeps each callback attached once when the same list is registered
    // again. It also re-arms the layout listener that handleBIEvent removes after a report.
    mRecyclerView = recyclerView;
    mDelayHandler.removeMessages(DelayHandler.MSG_UPLOAD_BI);
    mRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    mRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    mRecyclerView.removeOnScrollListener(this);
    mRecyclerView.addOnScrollListener(this);
  }

  /**
   * Un register listener.
   */
  public void unRegisterListener() {
    // Requires an earlier registerList, since this uses mRecyclerView without a null check.
    mDelayHandler.removeMessages(DelayHandler.MSG_UPLOAD_BI);
    mRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    mRecyclerView.removeOnScrollListener(this);
    mOnScrollListener = null;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (mOnScrollListener != null) {
      mOnScrollListener.onScrollStateChanged(recyclerView, newState);
    }
    // Only the idle state schedules a report; onScrolled just forwards, so nothing is reported
    // mid-scroll.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      mDelayHandler.removeMessages(DelayHandler.MSG_UPLOAD_BI);
      mDelayHandler.sendEmptyMessageDelayed(DelayHandler.MSG_UPLOAD_BI, DURATION_UPLOAD_DELAY);
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (mOnScrollListener != null) {
      mOnScrollListener.onScrolled(recyclerView, dx, dy);
    }
  }

  private void handleBIEvent() {
    if (mRecyclerView == null || mRecyclerView.getChildCount() == 0) {
      return;
    }
    // After a report the layout listener is removed, so layout changes stop triggering reports
    // until registerList runs again; scroll-idle still triggers them. An empty list returns before
    // this point and keeps the listener. Exceptions from walking views or from the listener are
    // swallowed.
    mRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    try {
      uploadBI();
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Upload bi.
   */
  public void uploadBI() {
    if (isLeanback) {
      uploadLeanbackBI();
    } else {
      uploadNormalBI();
    }
  }

  private void uploadLeanbackBI() {
    final int count = mRecyclerView.getChildCount();
    for (int i = 0; i < count; i++) {
      final View cellView = mRecyclerView.getChildAt(i);
      // Only fully visible rows are descended into; the items inside a row are reported without
      // their own visibility check.
      if (cellView != null && !isVisibleCover(cellView) && cellView instanceof ViewGroup) {
        final ViewGroup cell = (ViewGroup) cellView;
        for (int x = 0; x < cell.getChildCount(); x++) {
          final View cellSub = cell.getChildAt(x);
          if (cellSub instanceof ListRowView) {
            final ListRowView listRowView = (ListRowView) cellSub;
            // The ListRowView's first child and each of its children must be ViewGroups, and each
            // item's first child is what gets reported. A failed cast ends the whole pass through
            // the catch in handleBIEvent.
            final ViewGroup listRowViewSub = (ViewGroup) listRowView.getChildAt(0);
            for (int j = 0; j < listRowViewSub.getChildCount(); j++) {
              final ViewGroup listRowViewSubCell = (ViewGroup) listRowViewSub.getChildAt(j);
              mBIExposureListener.handleBIExposureReport(listRowViewSubCell.getChildAt(0));
            }
          }
        }
      }
    }
  }

  private void uploadNormalBI() {
    final int count = mRecyclerView.getChildCount();
    for (int i = 0; i < count; i++) {
      final View cellView = mRecyclerView.getChildAt(i);
      if (cellView != null && !isVisibleCover(cellView)) {
        mBIExposureListener.handleBIExposureReport(cellView);
      }
    }
  }

  /**
   * Is visible cover boolean.
   *
   * @param view the view
   * @return the boolean
   */
  public static boolean isVisibleCover(View view) {
    if (view == null) {
      return true;
    }
    // Returns true, meaning the view is not reported, when it is null, has no visible area on
    // screen, or is clipped in either dimension; for example, a 300x200 view whose visible rect is
    // 300x150 counts as covered.
    Rect rect = new Rect();
    return !view.getGlobalVisibleRect(rect) || (rect.width() < view.getMeasuredWidth()) || (
        rect.height() < view.getMeasuredHeight());
  }

  /**
   * The interface Bi exposure listener.
   */
  public interface BIExposureListener {
    /**
     * Handle bi exposure report.
     *
     * @param child the child
     */
    void handleBIExposureReport(View child);
  }

  /**
   * The type Delay handler.
   */
  static class DelayHandler extends Handler {

    /**
     * The constant MSG_UPLOAD_BI.
     */
    protected final static int MSG_UPLOAD_BI = 1;

    /**
     * Held weakly so a pending message does not keep the helper alive; a message that arrives
     * after the helper is collected is ignored.
     */
    private final WeakReference<RecyclerListExposureBIHelper> mWfHelper;

    /**
     * Instantiates a new Delay handler.
     *
     * @param wfHelper the wf helper
     */
    public DelayHandler(RecyclerListExposureBIHelper wfHelper) {
      super();
      mWfHelper = new WeakReference<>(wfHelper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (mWfHelper.get() == null) {
        return;
      }
      switch (msg.what) {
        case MSG_UPLOAD_BI:
          mWfHelper.get().handleBIEvent();
          break;
        default:
          break;
      }
    }
  }
}
