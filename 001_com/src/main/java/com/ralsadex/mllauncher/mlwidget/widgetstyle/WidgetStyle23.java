/*
 * A focusable card that shows a title, a subtitle, a blur button and up to three history posters
 * over a blurred background image. loadData asks the presenter for a CardHisAndFavInfoBean;
 * handleExtraData fills the posters in list order and loads the first item's image as the
 * background. Each time the background view finishes drawing, the button and the posters refresh
 * their blur from it. childBlur records whether the card is showing its empty state; it is passed
 * to handleParentBlur and returned by isChildBlur. Unless isDisable is set, corner drawing goes to
 * the button and the three posters.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetMaskPoster;

public class WidgetStyle23 extends ObserverExtraDataWidgetStyle<CardHisAndFavInfoBean> {

    private BigCardBgView bgBlur;
    private TextView title;
    private TextView subTitle;
    private WidgetBlurButton widgetBlurButton;
    private WidgetMaskPoster posterContainer1;
    private WidgetMaskPoster posterContainer2;
    private WidgetMaskPoster posterContainer3;
    /**
     * Set only when a bitmap has actually been delivered. handleBgData skips a request whose url
     * equals it, and it is reset on empty data and on recycle so the same image is loaded again
     * afterwards.
     */
    private String url;       //背景图url
    /**
     * The single tracked background load. Any previous target goes to clearGlide before a new one
     * replaces it.
     */
    private CustomTarget target;
    /**
     * Starts true and is true again whenever the list is empty. Any non-empty list sets it to
     * false.
     */
    private boolean childBlur = true;
    private static final String TAG = "WidgetStyle23";


    public WidgetStyle23(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Clips this view and its children to the view's outline, so the background and the
        // posters follow its shape.
        setClipToOutline(true);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until inflation finishes, which is why recycleResource and
        // onDestroy check each one for null.
        bgBlur = findViewById(R.id.bgBlur);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);
        posterContainer3 = findViewById(R.id.posterContainer3);
        posterContainer1.setType(WidgetMaskPoster.TYPE_HIS);
        posterContainer2.setType(WidgetMaskPoster.TYPE_HIS);
        posterContainer3.setType(WidgetMaskPoster.TYPE_HIS);

        // The button and all posters blur from bgBlur. They are refreshed after each background
        // draw, so a new bitmap is reflected in them.
        bgBlur.setOnDrawDoneListener(new BigCardBgView.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] blurBitmapColor) {
                updateBlur();
            }
        });
        //如果需要焦点动画
        if (isWidgetFocusable) {
            // The hardware layer is set only for focusable cards. setWidgetFocusable repeats this
            // for focusability that is turned on after inflation.
            bgBlur.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void handleResource() {
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        posterContainer2.setNeedFocus(isWidgetFocusable);
        posterContainer3.setNeedFocus(isWidgetFocusable);

        //设置焦点监听事件
        if (isWidgetFocusable) {
            // In focus mode, click listeners on the posters are removed here. setLocalHistoryData
            // installs a new one whenever a poster receives data.
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(posterContainer1);
            setCenterItemListener(posterContainer2);
            setRightItemListener(posterContainer3, false);
            posterContainer1.setOnClickListener(null);
            posterContainer2.setOnClickListener(null);
            posterContainer3.setOnClickListener(null);
        }
        try {
            // A missing title leaves the text as it was; a missing subtitle is cleared. Index 0 is
            // the title and index 1 the subtitle.
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }

        // All four children share the same bgBlur view as their blur source.
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);
        posterContainer1.setBlurBg(bgBlur);
        posterContainer2.setBlurBg(bgBlur);
        posterContainer3.setBlurBg(bgBlur);
        // The parent handling runs last, after the texts and children are configured.
        super.handleResource();
    }

    @Override
    protected void loadData() {
        // With no presenter, nothing is requested and the card keeps its current content.
        if (widgetPresenter != null) {
            widgetPresenter.fetCardInfoBean(CardHisAndFavInfoBean.class, null);
        }
    }

    @Override
    public void handleExtraData(Object extraData) {
        // A null or differently typed value fails instanceof and is ignored, leaving the posters
        // unchanged.
        if (!(extraData instanceof CardHisAndFavInfoBean)) {
            return;
        }
        CardHisAndFavInfoBean cardHisAndFavInfoBean = (CardHisAndFavInfoBean) extraData;
        // A null list is ignored, whereas an empty list switches the card to its empty state.
        if (cardHisAndFavInfoBean.getHisAndFavBean() == null) {
            return;
        }
        // The list size picks the branch: 0 gives the empty state, 1 or 2 fill that many posters
        // and empty the rest, and 3 or more fill all three from items 0–2. For example, 5 items
        // use only the first three. The background always comes from item 0.
        if (cardHisAndFavInfoBean.getHisAndFavBean().size() == 0){
            //历史未空显示空态
            if (target != null){
                // The pending load is cancelled and url is reset, so a later non-empty list
                // reloads its background even if the url is the same.
                clearGlide(target);
                target = null;
            }
            bgBlur.clear();
            posterContainer1.setEmptyInfo();
            posterContainer2.setEmptyInfo();
            posterContainer3.setEmptyInfo();
            url = null;
            childBlur = true;
        } else if (cardHisAndFavInfoBean.getHisAndFavBean().size() == 1) {
            initLocalData1(cardHisAndFavInfoBean.getHisAndFavBean().get(0));
            posterContainer2.setEmptyInfo();
            posterContainer3.setEmptyInfo();
            childBlur = false;
        }else if (cardHisAndFavInfoBean.getHisAndFavBean().size() == 2) {
            initLocalData1(cardHisAndFavInfoBean.getHisAndFavBean().get(0));
            initLocalData2(cardHisAndFavInfoBean.getHisAndFavBean().get(1));
            posterContainer3.setEmptyInfo();
            childBlur = false;
        }else{
            initLocalData1(cardHisAndFavInfoBean.getHisAndFavBean().get(0));
            initLocalData2(cardHisAndFavInfoBean.getHisAndFavBean().get(1));
            initLocalData3(cardHisAndFavInfoBean.getHisAndFavBean().get(2));
            childBlur = false;
        }
       // Runs for every list that is not null, including the empty one.
       handleParentBlur(childBlur);
    }

    /**
     * Progress is position divided by duration. For a srcApp containing that package name, the
     * duration is multiplied by 1000 first. For example, position 30000 with duration 60 gives
     * 30000/60000 = 0.5. For other apps, 30000/60000 also gives 0.5 but only when the duration is
     * 60000. Because this is float division, a zero duration yields Infinity or NaN rather than an
     * exception.
     */
    private void setLocalHistoryData(final HistoryFavoriteBean historyFavoriteBean, WidgetMaskPoster posterContainer){
        posterContainer.setData(historyFavoriteBean.getVideoImgUrl(), historyFavoriteBean.getVideoName());
        float newValue = 0;
        if (historyFavoriteBean.getSrcApp().contains("com.ralsadex.qiyiguo")){
            newValue = historyFavoriteBean.getCurrentPosition() * 1.0f / (historyFavoriteBean.getDuration() * 1000);
        } else {
            newValue = historyFavoriteBean.getCurrentPosition() * 1.0f / (historyFavoriteBean.getDuration());
        }
        posterContainer.showProgress(newValue);
        // The bean is captured for this poster. The click is reported with index 1 only when both
        // a listener and a parent container exist. Any exception is logged and not rethrown.
        posterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onWidgetChildOperateListener != null) {
                        WidgetContainer widgetContainer = getParentContainer();
                        if (widgetContainer != null){
                            onWidgetChildOperateListener.onChildClick(widgetContainer, view, 1, historyFavoriteBean);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "onChildClick failed", e);
                }
            }
        });
    }
    private void initLocalData1(final HistoryFavoriteBean historyFavoriteBean) {
        // Only the first item drives the background image.
        handleBgData(historyFavoriteBean.getVideoImgUrl());
        setLocalHistoryData(historyFavoriteBean, posterContainer1);
    }
    private void initLocalData2(final HistoryFavoriteBean historyFavoriteBean) {
        setLocalHistoryData(historyFavoriteBean, posterContainer2);
    }
    private void initLocalData3(final HistoryFavoriteBean historyFavoriteBean) {
        setLocalHistoryData(historyFavoriteBean, posterContainer3);
    }

    private void handleBgData(String bgUrl){
        // A null url keeps the current background. A url equal to the last delivered one is not
        // reloaded, although a load that is still in flight does not count.
        if (bgUrl == null){
            return;
        }
        if (bgUrl.equals(url)) {
            return;
        }
        if (target != null){
            clearGlide(target);
        }
        target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A bitmap that arrives after recycling is dropped, so neither url nor the
                // background changes.
                if(!recycled){
                    url = bgUrl;
                    bgBlur.setBgBitmap(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        // Loads the image center-cropped to a fixed 820×544 size.
        loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target);
    }

    /**
     * Called from the background view's draw-done callback.
     */
    private void updateBlur() {
        widgetBlurButton.updateBlur();
        posterContainer1.updateBlur();
        posterContainer2.updateBlur();
        posterContainer3.updateBlur();
    }

    @Override
    public int generateCorner(Widget focusWidget, int targetBuildPosition, int globalCornerPosition, CornerOwner cornerOwner) {
        int temp;
        if (isDisable) {
            return super.generateCorner(focusWidget, targetBuildPosition, globalCornerPosition, cornerOwner);
        }
        // Each corner pass handles only its own row. On the focus widget's row the button adjusts
        // the corner value. On the next row the three posters adjust it in order, each taking the
        // previous result. For example, with position_y 3, row 3 goes to the button, row 4 to the
        // posters, and any other row returns the value unchanged.
        if (targetBuildPosition == focusWidget.position_y) {
            temp = globalCornerPosition;
            temp = widgetBlurButton.generateCorner(focusWidget, targetBuildPosition, temp, cornerOwner);
        } else if (targetBuildPosition == focusWidget.position_y + 1) {
            temp = globalCornerPosition;
            temp = posterContainer1.generateCorner(focusWidget, targetBuildPosition, temp, cornerOwner);
            temp = posterContainer2.generateCorner(focusWidget, targetBuildPosition, temp, cornerOwner);
            temp = posterContainer3.generateCorner(focusWidget, targetBuildPosition, temp, cornerOwner);
        } else {
            temp = globalCornerPosition;
        }
        return temp;
    }

    @Override
    public void onShowCorner() {
        // A disabled card draws its corner as a whole; otherwise each child draws its own.
        if (isDisable) {
            super.onShowCorner();
        } else {
            widgetBlurButton.onShowCorner();
            posterContainer1.onShowCorner();
            posterContainer2.onShowCorner();
            posterContainer3.onShowCorner();
        }
    }

    @Override
    public void onHideCorner() {
        if (isDisable) {
            super.onHideCorner();
        } else {
            widgetBlurButton.onHideCorner();
            posterContainer1.onHideCorner();
            posterContainer2.onHideCorner();
            posterContainer3.onHideCorner();
        }
    }
    /**-----------------------------------销毁资源-----------------------------------**/
    @Override
    public void recycleResource() {
        // Parent cleanup runs first. Then the url and target are released so a later bind starts a
        // fresh background load.
        super.recycleResource();
        url = null;
        if (target != null){
            clearGlide(target);
            target = null;
        }
        if (widgetBlurButton != null){
            widgetBlurButton.recycle();
        }
        if (posterContainer1 != null){
            posterContainer1.onRecycleResource();
        }
        if (posterContainer2 != null){
            posterContainer2.onRecycleResource();
        }
        if (posterContainer3 != null){
            posterContainer3.onRecycleResource();
        }
        if (bgBlur != null){
            bgBlur.onRecycleResource();
        }
    }

    @Override
    public void onDestroy(){
        // Destroys the children after the parent. The background view's method is spelled
        // onDestory.
        super.onDestroy();
        if (widgetBlurButton != null){
            widgetBlurButton.onDestroy();
        }
        if (posterContainer1 != null){
            posterContainer1.onDestroy();
        }
        if (posterContainer2 != null){
            posterContainer2.onDestroy();
        }
        if (posterContainer3 != null){
            posterContainer3.onDestroy();
        }
        if (bgBlur != null){
            bgBlur.onDestory();
        }
    }

    @Override
    public void setWidgetFocusable(boolean isFocusable){
        super.setWidgetFocusable(isFocusable);
        // Mirrors the onFinishInflate layer setup, but only once the views have been inflated.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            bgBlur.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }
    @Override
    public boolean isChildFocus() {
        // Always true: focus lands on the children rather than on the card itself.
        return true;
    }
    @Override
    public boolean isDetermineChildBlur(){
        return true;
    }
    @Override
    public boolean isChildBlur() {
        // True only while the card shows its empty state.
        return childBlur;
    }

    @Override
    public boolean requestWidgetFocus(Widget focusWidget, int countOfOnClickListener, int direction, Widget targetWidget) {
        // The focused child depends on the key. DOWN goes to poster 3 if the target's position
        // info equals the focus widget's, otherwise to the button. UP goes to the button on that
        // same match, to poster 3 when the columns differ, and to poster 1 otherwise. RIGHT and
        // LEFT go to the button when countOfOnClickListener is 0, otherwise to poster 1 and poster
        // 3 respectively. Any other key returns false.
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusWidget.positionInfoEquals(targetWidget)) {
                    posterContainer3.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusWidget.positionInfoEquals(targetWidget)) {
                    widgetBlurButton.requestFocus();
                } else if (targetWidget != null && targetWidget.position_x != focusWidget.position_x) {
                    posterContainer3.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (countOfOnClickListener == 0)
                    widgetBlurButton.requestFocus();
                else
                    posterContainer1.requestFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (countOfOnClickListener == 0)
                    widgetBlurButton.requestFocus();
                else
                    posterContainer3.requestFocus();
                return true;
        }
        return false;
    }

    @Override
    public int getVerticalFocusPosition() {
        // A disabled card returns -1. Otherwise this is 0 while the top-row button holds focus and
        // 1 when focus is on the poster row.
        if (isDisable) {
            return -1;
        }
        return !widgetBlurButton.hasFocus() ? 1 : 0;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // Returns 3 while either poster 3 or the button has focus, and 2 otherwise.
        return !posterContainer3.hasFocus() && !widgetBlurButton.hasFocus() ? 2 : 3;
    }
}
