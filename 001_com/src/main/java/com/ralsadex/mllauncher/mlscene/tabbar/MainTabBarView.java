/*
 * Builds a horizontally scrolling tab bar drawn over a blurred, rounded background and capped at
 * 1000 px wide. The blur view is added before the HorizontalScrollView that holds the
 * TabItemContainer, so the blur sits beneath the tabs, and the container reports its size back so
 * the blur can be resized to match. Scene operations are forwarded to the container, and focus
 * moves also pass hasFocus(). Three flags set from outside decide whether a vertical scroll, or a
 * reset to the origin, refreshes the blur.
 */
package com.ralsadex.mllauncher.mlscene.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;

import java.util.List;

/**
 * @Desc: Tab view, including the blur background and the tab item bar.
 */
public class MainTabBarView extends FrameLayout {
    private static final int TAB_BG_COLOR1 = 0x13FFFFFF;//球栏背景
    private static final int TAB_BG_COLOR2 = 0x05FFFFFF;//球栏背景
    private static final int TAB_H = 80;
    /**
     * Vertical inset around the 80 px tab band: 80 / 16 = 5, so the bar is 90 px tall and the band
     * spans y = 5 to 85.
     */
    public static final int MARGIN = TAB_H / 16;
    private RoundCornerBlurView roundCornerBlurView;
    private TabItemContainer tabItemContainer;
    private Paint borderPaint;
    private final int maxWidth = 1000;// tab分布区域最大宽度

    public MainTabBarView(Context context) {
        super(context);
        setClipToPadding(false);
        // One-pixel outline, drawn over the children in dispatchDraw and tinted with the blur
        // overlay color.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(getResources().getColor(R.color.ml_main_color_blur_overlay_tab_bar));

        addBlurBgView();
        addTabItemContainer();
        // Only a change in scrollY runs the blur check; a change in scrollX alone is ignored.
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY != oldScrollY) {
                    checkNeedUpdateBlur(scrollY);
                }
            }
        });
    }

    public void setOnTabChangeListener(OnTabStatusChangeListener onTabChangeListener) {
        tabItemContainer.setOnTabChangeListener(onTabChangeListener);
    }

    private void addBlurBgView() {
        // Starts at 0 x 0 and gets its real size once the tab container reports its size.
        LayoutParams params = new LayoutParams(0, 0);
        roundCornerBlurView = new RoundCornerBlurView(getContext());
        roundCornerBlurView.setRoundCornerRadius(40);
        roundCornerBlurView.setBlurRadius(3);
        roundCornerBlurView.setScaleFactor(24);
        roundCornerBlurView.setAutoUpdate(false);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_tab_bar));
        addView(roundCornerBlurView, params);
    }

    private void addTabItemContainer() {
        tabItemContainer = new TabItemContainer(getContext());
        tabItemContainer.setOnSizeChangedListener(new TabItemContainer.onSizeChangedListener() {
            @Override
            public void onSizeChange(int w, int h) {
                // Fits the blur to the container's content band: with w = 1200 and h = 90, the
                // blur becomes 1000 x 80 and sits 5 px from the top, the same band that
                // drawBackground outlines.
                LayoutParams params = new LayoutParams(w, h - MARGIN * 2);
                params.topMargin = MARGIN;
                if (w > maxWidth) {
                    params.width = maxWidth;
                }
                roundCornerBlurView.setLayoutParams(params);
            }
        });
        // The padding keeps the tab items inside the 80 px band, leaving MARGIN above and below
        // within the 90 px height given below.
        tabItemContainer.setPadding(0, MARGIN, 0, MARGIN);
        HorizontalScrollView tabScrollView = new HorizontalScrollView(getContext());
        tabScrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, TAB_H + MARGIN * 2);
        tabScrollView.addView(tabItemContainer, layoutParams);
        tabItemContainer.bindScrollView(tabScrollView);
        tabItemContainer.setMaxWidth(maxWidth);
        addView(tabScrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, TAB_H + MARGIN * 2));
    }

    public void bindBlurTargetView(View blurView) {
        roundCornerBlurView.bindView(blurView);
    }

    public void setTabs(List<Scene> tabs) {
        tabItemContainer.setTabs(tabs);
    }

    // 左移一个场景焦点
    public void toLeft() {
        // hasFocus() is true when this bar or any descendant holds focus.
        tabItemContainer.toLeft(hasFocus());
    }

    // 右移一个场景焦点
    public void toRight() {
        tabItemContainer.toRight(hasFocus());
    }

    //选择到某个场景
    public void toSenes(Scene tabInfo) {
        tabItemContainer.toSenes(tabInfo, hasFocus());
    }

    //选择首位
    public boolean toFirst() {
        return tabItemContainer.toFirst();
    }

    // 删除场景
    public Scene deleteTabItem(int deletePosition) {
        return tabItemContainer.deleteItem(deletePosition);
    }

    // 场景排序
    public void sortTabItem(int sortPosition) {
        tabItemContainer.sortStart(sortPosition);
    }

    // 重命名场景
    public void renameTabItem(int renamePosition, String sceneName) {
        tabItemContainer.renameItem(renamePosition, sceneName);
    }

    // 添加场景
    public void addTabItem(Scene tabInfo) {
        tabItemContainer.addTabItem(tabInfo);
    }

    // 获取当前item位置
    public int getCurrentTabPosition() {
        return tabItemContainer.getCurrentTabPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Keeps the parent's mode but caps the size: EXACTLY 1920 becomes EXACTLY 1000, while 800
        // stays 800.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth), mode), heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after the children keeps the outline on top of the blur and the tab items.
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(0, MARGIN, getWidth(), TAB_H + MARGIN, TAB_H / 2f, TAB_H / 2f, borderPaint);
    }

    public void updateBlur() {
        if (roundCornerBlurView != null) {
            roundCornerBlurView.openSelfNeedUpdateBlur();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns off padding clipping in the parent, so drawing that reaches into the parent's
        // padding is not cut off.
        if (getParent() != null) {
            ((ViewGroup) getParent()).setClipToPadding(false);
        }
    }

    /**
     * isShouldBlur forces a refresh on every check, blurChange records that blurring was switched
     * on since the last reset, and isNeedUpdateBlur0 asks for a refresh on the way back to scrollY
     * 0.
     */
    private boolean isShouldBlur = false;
    private boolean blurChange = false;
    private boolean isNeedUpdateBlur0 = false;

    public void setShouldBlur(boolean shouldBlur) {
        this.isShouldBlur = shouldBlur;
        if(isShouldBlur){
            blurChange = true;
        }
    }

    public void setNeedUpdateBlur0(boolean needUpdateBlur0) {
        isNeedUpdateBlur0 = needUpdateBlur0;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // View.scrollTo notifies the scroll listener only when the position changes, so a reset to
        // 0, 0 is checked here even when the bar is already there.
        if (x == 0 && y == 0) {
            checkNeedUpdateBlur(y);
        }
    }

    /**
     * Example: setShouldBlur(true) then setShouldBlur(false) leaves blurChange true. After
     * setNeedUpdateBlur0(true), the next check refreshes once, and at scrollY 0 it clears both
     * flags, so later checks skip the refresh until blurring is switched on again.
     */
    private void checkNeedUpdateBlur(int scrollY) {
        if (isShouldBlur || (isNeedUpdateBlur0 && blurChange)) {
            updateBlur();
        }
        if(scrollY == 0 && !isShouldBlur){
            blurChange = false;
            isNeedUpdateBlur0 = false;
        }
    }
}
