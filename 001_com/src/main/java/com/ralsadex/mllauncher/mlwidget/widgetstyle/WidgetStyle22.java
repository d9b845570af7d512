/*
 * Drives a launcher card with a blurred background, a title and subtitle, one button and three
 * posters. Each poster is filled either from a configured sub-resource or from a local history
 * entry. onFinishInflate binds the views and handleResource sets up text, focus and blur sources;
 * loadData asks the presenter for a CardHisAndFavInfoBean. handleExtraData takes that bean,
 * filters its history by the resource's video type, and hands the remaining entries to the poster
 * slots in order. The first slot also picks the background image, loaded through Glide. Corner,
 * focus, recycle and destroy calls are forwarded to the button and posters.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetMaskPoster;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地历史
 */
public class WidgetStyle22 extends ObserverExtraDataWidgetStyle<CardHisAndFavInfoBean> {

    /**
     * Background view shared as the blur source by the button and all three posters; when it
     * finishes drawing, their blur is refreshed.
     */
    private BigCardBgView bgBlur;

    private TextView title, subTitle;

    private WidgetBlurButton widgetBlurButton;

    private WidgetMaskPoster posterContainer1, posterContainer2, posterContainer3;

    /**
     * URL of the last background bitmap actually applied, set only inside onResourceReady;
     * handleBgData compares against it to skip reloading the same image.
     */
    private String url;

    /**
     * The Glide target for the background load currently in flight, kept so it can be cleared
     * before a new load starts or when the widget is recycled.
     */
    private CustomTarget target;

    /**
     * Category value that makes deleteHistory empty the whole list instead of filtering it by
     * category.
     */
    private static final String CLEAR_ALL = "-1";

    /**
     * Placeholder shown when the first slot fails to fill, and hidden once a background bitmap
     * arrives.
     */
    private View emptyView;

    public WidgetStyle22(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips drawing to the view's outline, so the blurred background and posters are cut to
        // the card's shape.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(R.id.bgBlur);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        emptyView = findViewById(R.id.empty_iv);
        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);
        posterContainer3 = findViewById(R.id.posterContainer3);
        // The hardware layer is set on the background only when the widget takes focus;
        // setWidgetFocusable applies the same rule when focus is later enabled.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Whenever the background finishes a draw, each child recomputes its blur, so the children
        // follow the current background bitmap.
        bgBlur.setOnDrawDoneListener(new BigCardBgView.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] screenWinSizes) {
                updateBlur();
            }
        });
    }

    @Override
    protected void handleResource() {
        // Pushes the widget's focus mode to every child before any click or key listener is
        // attached; listeners are attached only in focusable mode.
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        posterContainer2.setNeedFocus(isWidgetFocusable);
        posterContainer3.setNeedFocus(isWidgetFocusable);
        if (isWidgetFocusable) {
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(posterContainer1);
            setCenterItemListener(posterContainer2);
            setRightItemListener(posterContainer3, false);
        }

        // A missing first title entry leaves the title text unchanged, because the exception is
        // swallowed.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {

        }
        // A missing second entry clears the subtitle, so a subtitle from an earlier resource does
        // not stay on screen.
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");

        }
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);
        posterContainer1.setBlurBg(bgBlur);
        posterContainer2.setBlurBg(bgBlur);
        posterContainer3.setBlurBg(bgBlur);
        // The parent's handling runs only after the children are configured.
        super.handleResource();
    }

    @Override
    protected void loadData() {
        // Nothing is requested while no presenter is attached.
        if (widgetPresenter != null) {
            widgetPresenter.fetCardInfoBean(CardHisAndFavInfoBean.class, null);
        }
    }


    @Override
    public void handleExtraData(Object extraData) {
        // Any object that is not a CardHisAndFavInfoBean, null included, is ignored and leaves the
        // posters as they are.
        if (!(extraData instanceof CardHisAndFavInfoBean)) {
            return;
        }
        CardHisAndFavInfoBean curHisAndFavBean = (CardHisAndFavInfoBean) extraData;
        // The entries are copied into a new list, because filterLocalHistory and deleteHistory
        // remove items and the bean's own list must stay unchanged.
        List<HistoryFavoriteBean> tmpList = new ArrayList<>();
        if (curHisAndFavBean.getHisAndFavBean() != null && !curHisAndFavBean.getHisAndFavBean().isEmpty()) {
            for (HistoryFavoriteBean tmpItem : curHisAndFavBean.getHisAndFavBean()) {
                tmpList.add(tmpItem);
            }
        }

        filterLocalHistory(tmpList);

        // count is how many history entries the earlier slots have already used. Example: with two
        // filtered entries and all three sub-resources using local history, slot 1 takes entry 0
        // and slot 2 takes entry 1. Slot 3 needs size >= 3, so it falls back to its sub-resource's
        // image and title.
        int count = 0;
        try {
            // An IndexOutOfBounds or null error here (for example, fewer sub-resources than
            // expected) falls into the catch below, which blanks the background and shows the
            // empty view.
            if (resource.getSubResources().get(0).getUseLocalHistory() == 1 && tmpList.size() >= count + 1) {
                initLocalData1(tmpList.get(count));
                count++;
            } else {
                // With no history for slot 1, the background uses the resource's own image if
                // useBgImage is set and that image is non-empty; otherwise it uses the first
                // sub-resource's image.
                handleBgData(resource.useBgImage() && !TextUtils.isEmpty(resource.getBgImg()) ? resource.getBgImg() : resource.getSubResources().get(0).getBgImg());
                posterContainer1.setData(resource.getSubResources().get(0).getBgImg(), resource.getSubResources().get(0).getTitle().get(0));
                setLeftItemListener(posterContainer1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bgBlur.clear();
            url = null;
            posterContainer1.setEmptyInfo();
            emptyView.setVisibility(VISIBLE);
        }

        try {
            // Each slot is wrapped in its own try block, so a failure in one slot does not stop
            // the others from filling.
            if (resource.getSubResources().get(1).getUseLocalHistory() == 1 && tmpList.size() >= count + 1) {
                initLocalData2(tmpList.get(count));
                count++;
            } else {
                posterContainer2.setData(resource.getSubResources().get(1).getBgImg(), resource.getSubResources().get(1).getTitle().get(0));
                setCenterItemListener(posterContainer2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            posterContainer2.setEmptyInfo();
        }

        try {
            // count is not incremented after slot 3, since no later slot reads it.
            if (resource.getSubResources().get(2).getUseLocalHistory() == 1 && tmpList.size() >= count + 1) {
                initLocalData3(tmpList.get(count));
            } else {
                posterContainer3.setData(resource.getSubResources().get(2).getBgImg(), resource.getSubResources().get(2).getTitle().get(0));
                setRightItemListener(posterContainer3, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            posterContainer3.setEmptyInfo();
        }
    }

    private void setLocalHistoryData(final HistoryFavoriteBean historyFavoriteBean, WidgetMaskPoster posterContainer) {
        posterContainer.setData(historyFavoriteBean.getVideoImgUrl(), historyFavoriteBean.getVideoName());
        // Replaces the poster's click listener, so a history slot reports its HistoryFavoriteBean
        // with the value 1 to the child-operate listener. Nothing is reported when there is no
        // listener or no parent container, and any exception is swallowed.
        posterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (onWidgetChildOperateListener != null) {
                        WidgetContainer parentView = getParentContainer();
                        if (parentView != null) {
                            onWidgetChildOperateListener.onChildClick(parentView, v, 1, historyFavoriteBean);
                        }
                    }

                } catch (Exception e) {

                }


            }
        });
    }

    private void initLocalData1(HistoryFavoriteBean historyFavoriteBean) {
        // Slot 1 is the only slot whose history entry also sets the card background.
        handleBgData(historyFavoriteBean.getVideoImgUrl());
        setLocalHistoryData(historyFavoriteBean, posterContainer1);
    }

    private void handleBgData(final String bgUrl) {
        // A null URL leaves the current background and any pending load untouched.
        if (bgUrl == null) {
            return;
        }
        // Matches only the last image that finished loading; a repeat request made while a load is
        // still pending cancels that load and starts it again.
        if (bgUrl.equals(url)) {
            return;
        }

        // Clears the previous target first, so a slower earlier load cannot overwrite a newer
        // background.
        if (target != null) {
            clearGlide(target);
        }
        target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Bitmaps that arrive after the widget has been recycled are dropped, so they are
                // not applied to a released view.
                if (recycled) {
                    return;
                }
                url = bgUrl;
                bgBlur.setBgBitmap(resource);
                emptyView.setVisibility(GONE);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        // Requests an 820 by 544 center-cropped bitmap; the result arrives through the target
        // above.
        loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target);
    }

    private void initLocalData2(HistoryFavoriteBean historyFavoriteBean) {
        setLocalHistoryData(historyFavoriteBean, posterContainer2);
    }

    private void initLocalData3(HistoryFavoriteBean historyFavoriteBean) {
        setLocalHistoryData(historyFavoriteBean, posterContainer3);
    }


    /**
     * Called after each background draw, so the button and the posters recompute their blur from
     * the same updated background.
     */
    private void updateBlur() {
        widgetBlurButton.updateBlur();
        posterContainer1.updateBlur();
        posterContainer2.updateBlur();
        posterContainer3.updateBlur();
    }

    /**
     * Keeps only history entries of the category mapped from the resource's video type. Example:
     * "01001" keeps entries whose category is "1", and "01004" keeps category "10". An empty video
     * type, the codes mapped to "-1", and any unlisted code all empty the list, so every slot
     * falls back to sub-resource data.
     */
    private void filterLocalHistory(List<HistoryFavoriteBean> historyFavoriteBeans) {
        if (historyFavoriteBeans == null || historyFavoriteBeans.isEmpty()) {
            return;
        }
        String videoTypeStr = resource.getVideoType();
        if (TextUtils.isEmpty(videoTypeStr)) {
            deleteHistory(historyFavoriteBeans, CLEAR_ALL);
        } else {
            switch (videoTypeStr) {
                case "01001":
                    deleteHistory(historyFavoriteBeans, "1");
                    break;
                case "01002":
                    deleteHistory(historyFavoriteBeans, "2");
                    break;
                case "01003":
                    deleteHistory(historyFavoriteBeans, "3");
                    break;
                case "01004":
                    deleteHistory(historyFavoriteBeans, "10");
                    break;
                case "01005":
                    deleteHistory(historyFavoriteBeans, "9");
                    break;
                case "01038":
                    deleteHistory(historyFavoriteBeans, "6");
                    break;
                case "01009":
                    deleteHistory(historyFavoriteBeans, "4");
                    break;
                case "01010":
                    deleteHistory(historyFavoriteBeans, "27");
                    break;
                case "01023":
                    deleteHistory(historyFavoriteBeans, "106");
                    break;
                case "01006":
                    deleteHistory(historyFavoriteBeans, "23");
                    break;
                case "01007":
                    deleteHistory(historyFavoriteBeans, "22");
                    break;
                case "01008":
                    deleteHistory(historyFavoriteBeans, "60");
                    break;
                case "01011":
                    deleteHistory(historyFavoriteBeans, "5");
                    break;
                case "01012":
                    deleteHistory(historyFavoriteBeans, "24");
                    break;
                case "01013":
                    deleteHistory(historyFavoriteBeans, "43");
                    break;
                case "01015":
                    deleteHistory(historyFavoriteBeans, "29");
                    break;
                case "01016":
                    deleteHistory(historyFavoriteBeans, "25");
                    break;
                case "01017":
                    deleteHistory(historyFavoriteBeans, "26");
                    break;
                case "01019":
                    deleteHistory(historyFavoriteBeans, "31");
                    break;
                case "01039":
                    deleteHistory(historyFavoriteBeans, "28");
                    break;
                case "01051":
                    deleteHistory(historyFavoriteBeans, "51");
                    break;
                case "01052":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01053":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01041":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01042":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01060":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01061":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01062":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01063":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01064":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01065":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01066":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01067":
                    deleteHistory(historyFavoriteBeans, "46");
                    break;
                case "01068":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01040":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                case "01050":
                    deleteHistory(historyFavoriteBeans, "50");
                    break;
                case "01099":
                    deleteHistory(historyFavoriteBeans, "999");
                    break;
                case "01070":
                    deleteHistory(historyFavoriteBeans, "111");
                    break;
                case "01071":
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
                default:
                    deleteHistory(historyFavoriteBeans, "-1");
                    break;
            }
        }
    }

    /**
     * Removes every entry whose category differs from categoryId, and every matching entry whose
     * video id equals a sub-resource's vid. This keeps history from repeating a poster that is
     * already configured. Entries with a null category are removed.
     */
    private void deleteHistory(List<HistoryFavoriteBean> tmpHisAndFavBeans, String categoryId) {
        if (categoryId.equals(CLEAR_ALL)) {
            tmpHisAndFavBeans.clear();
            return;
        }

        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int index = tmpHisAndFavBeans.size() - 1; index >= 0; index--) {
            HistoryFavoriteBean tmpHisAndFavBean = tmpHisAndFavBeans.get(index);
            if (!categoryId.equals(tmpHisAndFavBean.getCategoryId())) {
                tmpHisAndFavBeans.remove(index);
            } else {
                List<Resource> subResources = resource.getSubResources();
                for (Resource tmpSubRes : subResources) {
                    // A null id on either side never counts as a match, so such history entries
                    // are kept.
                    if (tmpHisAndFavBean.getVideoId() == null || tmpSubRes.getVid() == null) {
                        continue;
                    }
                    if (tmpHisAndFavBean.getVideoId().equals(tmpSubRes.getVid())) {
                        tmpHisAndFavBeans.remove(index);
                        // the entry is gone; a second match must not remove another item
                        break;
                    }

                }

            }
        }
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Resetting url makes the next handleBgData reload even a URL that was shown before.
        url = null;
        if (target != null) {
            clearGlide(target);
            target = null;
        }
        if (widgetBlurButton != null) {
            widgetBlurButton.recycle();
        }
        if (posterContainer1 != null) {
            posterContainer1.onRecycleResource();
        }
        if (posterContainer2 != null) {
            posterContainer2.onRecycleResource();
        }
        if (posterContainer3 != null) {
            posterContainer3.onRecycleResource();
        }
        if (bgBlur != null) {
            bgBlur.onRecycleResource();
        }
    }

    @Override
    public int generateCorner(Widget widget, int lineNumber, int position, CornerOwner lastOwner) {
        // A disabled widget keeps the parent's corner handling. Otherwise the widget's first row
        // belongs to the button, and the next row is passed through posters 1, 2 and 3 in order,
        // each receiving the position returned by the one before.
        if (isDisable) {
            return super.generateCorner(widget, lineNumber, position, lastOwner);
        } else {
            if (lineNumber == widget.position_y) {
                position = widgetBlurButton.generateCorner(widget, lineNumber, position, lastOwner);
            } else if (lineNumber == widget.position_y + 1) {
                position = posterContainer1.generateCorner(widget, lineNumber, position, lastOwner);
                position = posterContainer2.generateCorner(widget, lineNumber, position, lastOwner);
                position = posterContainer3.generateCorner(widget, lineNumber, position, lastOwner);
            }
        }
        return position;
    }

    @Override
    public void onShowCorner() {
        // Disabled widgets show corners through the parent; otherwise each child shows its own.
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
        // Mirrors onShowCorner: the parent handles hiding when disabled, otherwise each child
        // hides its own.
        if (isDisable) {
            super.onHideCorner();
        } else {
            widgetBlurButton.onHideCorner();
            posterContainer1.onHideCorner();
            posterContainer2.onHideCorner();
            posterContainer3.onHideCorner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetBlurButton != null) {
            widgetBlurButton.onDestroy();
        }
        if (posterContainer1 != null) {
            posterContainer1.onDestroy();
        }
        if (posterContainer2 != null) {
            posterContainer2.onDestroy();
        }
        if (posterContainer3 != null) {
            posterContainer3.onDestroy();
        }
        if (bgBlur != null) {
            // The background view is torn down last, after the children that use it as their blur
            // source.
            bgBlur.onDestory();
        }
    }

    @Override
    public void setWidgetFocusable(boolean enable) {
        // The parent updates isWidgetFocusable first; the children then read the new value.
        super.setWidgetFocusable(enable);
        if (widgetBlurButton != null) {
            widgetBlurButton.setNeedFocus(isWidgetFocusable);
        }
        if (posterContainer1 != null) {
            posterContainer1.setNeedFocus(isWidgetFocusable);
        }
        if (posterContainer2 != null) {
            posterContainer2.setNeedFocus(isWidgetFocusable);
        }
        if (posterContainer3 != null) {
            posterContainer3.setNeedFocus(isWidgetFocusable);
        }
        // The hardware layer is added when focus is enabled and is not removed when it is
        // disabled.
        if (isWidgetFocusable) {
            if (bgBlur != null && widgetBlurButton != null) {
                bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    @Override
    public boolean requestWidgetFocus(Widget curWidget, int flag, int keyCode, Widget nextWidget) {
        // Returns true for the four d-pad keys and false for any other key, without moving focus.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                result = true;
                // Moving up: if nextWidget has the same position info, the button gets focus. If
                // nextWidget is in a different column, poster 3 gets focus; otherwise, including
                // when nextWidget is null, poster 1 does.
                if (curWidget.positionInfoEquals(nextWidget)) {
                    widgetBlurButton.requestFocus();
                } else {
                    if (nextWidget != null && nextWidget.position_x != curWidget.position_x) {
                        posterContainer3.requestFocus();
                    } else {
                        posterContainer1.requestFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                result = true;
                // Moving down: poster 3 gets focus when nextWidget has the same position info;
                // otherwise the button does.
                if (curWidget.positionInfoEquals(nextWidget)) {
                    posterContainer3.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                result = true;
                // Left and right both send focus to the button when flag is 0. Otherwise left
                // focuses poster 3 and right focuses poster 1.
                if (flag == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer3.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = true;
                if (flag == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                break;
        }
        return result;
    }

    @Override
    public int getVerticalFocusPosition() {
        // Returns -1 when disabled, 0 while the button holds focus, and 1 otherwise (for example,
        // while a poster holds focus).
        int result = -1;
        if (isDisable) {
            return result;
        }
        if (!widgetBlurButton.hasFocus()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public int getHorizontalFocusPosition() {
        int result = -1;
        // Returns 3 while poster 3 or the button holds focus, and 2 otherwise; the initial -1 is
        // always overwritten.
        if (!posterContainer3.hasFocus() && !widgetBlurButton.hasFocus()) {
            result = 2;
        } else {
            result = 3;
        }
        return result;
    }

    @Override
    public boolean isChildFocus() {
        // Always reports true, whatever the focus state or disabled flag.
        return true;
    }
}
