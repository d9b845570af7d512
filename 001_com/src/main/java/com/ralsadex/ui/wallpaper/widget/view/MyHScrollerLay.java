/*
 * Scrolls this RelativeLayout sideways by given steps, either animated through a Scroller or
 * jumped at once, and after each step posts a REQUEST_FOCUS message carrying a view to a Handler
 * the caller supplies. smoothMyScrollBy picks between the two ways by the time since its last
 * call. computeScroll plays the animation frame by frame. preScrollToX keeps the sum of all
 * requested steps, so an interrupted animation can be finished in one jump.
 */
package com.ralsadex.ui.wallpaper.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.ArrayList;

public class MyHScrollerLay extends RelativeLayout {

	public static final int REQUEST_FOCUS = 111;
	/**
	 * Serves both as the animation length in milliseconds and as the smallest gap between calls
	 * that still animate.
	 */
	public static int ANIMATION_TIME = 400;
	private String TAG = "com.ralsadex.cyber.Wall.HorizontalScrollView";

	View viewFocus;
	Scroller mScroller;
	ArrayList<Integer> dxList = new ArrayList<Integer>();
	/**
	 * Time in ms of the previous smoothMyScrollBy call; it starts at 0, so the first call always
	 * animates.
	 */
	long start = 0;
	int preScrollToX = 0;

	public MyHScrollerLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public MyHScrollerLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	// onMeasure 用于设定控件的宽度和长度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("scroll_debug", " widthMeasureSpec " + widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = getMeasuredWidth();
		int measureHeight = getMeasuredHeight();
		Log.d("scroll_debug", " measureWidth " + measureWidth);
		Log.d("scroll_debug", " measureHeight " + measureHeight);

		// Reports 75 px more width than the RelativeLayout measured, e.g. 1280 becomes 1355.
		measureWidth += 75;
		Log.d("scroll_debug", " measureWidth " + measureWidth);
		setMeasuredDimension(measureWidth, measureHeight);
	}


	// onLayout 用于设定控件在屏幕的位置，范围是父控件的mMeasuredDimension
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d("scroll_debug", left + " : " + top + " : " + right + " : " + bottom);
	}

	public boolean smoothMyScrollBy(Handler handler, View view, int dx) {
		Log.d(TAG, "    getScrollX()==" + getScrollX() + "   dx  ===== " + dx
				+ "preScroollX " + preScrollToX);
		long newTime = System.currentTimeMillis();
		int[] location=new int[2];
		
		// More than ANIMATION_TIME since the last call: animate dx over ANIMATION_TIME, delay the
		// message until the animation has run, and return true; faster calls jump and return
		// false.
		if (newTime - start > ANIMATION_TIME) {// 达到滚动条件
			getLocationInWindow(location);
			mScroller.startScroll(getScrollX(), getScrollY(), dx, 0,
					ANIMATION_TIME);
			invalidate();// 刷新界面
			Log.d(TAG, " > ANIMATION_TIME   getScrollX()==" + getScrollX());
			
			// Removing pending REQUEST_FOCUS messages keeps only the latest view queued.
			handler.removeMessages(REQUEST_FOCUS);
			Message msg = new Message();
			msg.what = REQUEST_FOCUS;
			msg.obj = view;
			handler.sendMessageDelayed(msg, ANIMATION_TIME);
			
			
			preScrollToX+=dx;
			start = newTime;
			return true;
		} else {// 连续且时间不足的按键操作
			Log.d(TAG, " <= ANIMATION_TIME   getScrollX()==" + getScrollX());
			if (mScroller.isFinished()) {// 已经停止滚动
				getLocationInWindow(location);
				scrollBy(dx, 0);
				preScrollToX+=dx;
				Log.d(TAG, " animation end + preScrollX " + preScrollToX
						+ " ===== location [0] " + location[0]);
				handler.removeMessages(REQUEST_FOCUS);
				Message msg = new Message();
				msg.what = REQUEST_FOCUS;
				msg.obj = view;
				handler.sendMessage(msg);
				
			} else {
				mScroller.abortAnimation();
				invalidate();// 刷新界面
				getLocationInWindow(location);
				// Jumps straight to the summed target: with scrollX 100 mid-animation,
				// preScrollToX 200 and dx 100, it scrolls by 200 to 300, which becomes the new
				// preScrollToX.
				scrollBy(preScrollToX - getScrollX()+dx, 0);//根据停止的地点计算偏移量
				preScrollToX += dx;
				
				handler.removeMessages(REQUEST_FOCUS);
				Message msg = new Message();
				msg.what = REQUEST_FOCUS;
				msg.obj = view;
				handler.sendMessage(msg);
				Log.d(TAG, " animation cacel + preScrollX " + preScrollToX
						+ " ===== location [0] " + location[0]);
			}
			start = newTime;
			return false;
		}
	}

	// 重写computeScroll()方法，在该方法中实现移动逻辑
	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs; postInvalidate schedules another
		// draw, which calls computeScroll again until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
		super.computeScroll();
	}
}
