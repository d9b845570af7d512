/*
 * An app card with a background image, a title, a subtitle, a blur button and two app slots.
 * loadData asks HistoryAppCardDataImp for app entries and loads the background. The callback
 * converts each AppsCardBean to a CardAppBean and posts handleExtraData to the UI thread, which
 * fills the slots with local apps first and falls back to the resource's sub-resources. Once the
 * background arrives, a blur refresh is scheduled for the next frame on the button and both app
 * views, all of which blur from bg. Corners, focus positions and D-pad moves are split between the
 * button for the widget's own row and the two app containers for the row below it.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlauncher.apps.AppsCardBean;
import com.ralsadex.mlauncher.apps.AppsCardInfoCallback;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.card.HistoryAppCardDataImp;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppInfoBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetAppView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetStyleSmallGroup;

import java.util.ArrayList;
import java.util.List;

public class WidgetStyle20 extends ObserverExtraDataWidgetStyle<CardAppInfoBean> {

    private TextView title;
    private TextView subTitle;
    private ImageView bg;
    private WidgetStyleSmallGroup appContainer1;
    private WidgetStyleSmallGroup appContainer2;
    private ImageView ivShadow1;
    private ImageView ivShadow2;
    private WidgetBlurButton widgetBlurButton;
    private WidgetAppView widgetAppView1;
    private WidgetAppView widgetAppView2;
    private View ivPlaceHolder;
    /**
     * URL of the last background that reached bg. handleBg skips the load while it matches the
     * resource, and recycleResource resets it so the next load runs again.
     */
    private String bgUrl;
    private CustomTarget target;


    /**
     * Created in the constructor with mAppsCardInfoCallback and destroyed in onDestroy. Its
     * results reach the views only through that callback.
     */
    private HistoryAppCardDataImp mHistoryAppCardDataImp;

    /**
     * A null list is ignored. The views are touched only inside the posted runnable, so the slots
     * update on the UI thread whatever thread delivers the list.
     */
    private AppsCardInfoCallback mAppsCardInfoCallback = new AppsCardInfoCallback() {
        @Override
        public void onResponse(List<AppsCardBean> appsCardBeans) {
            if (appsCardBeans == null) {
                return;
            }
            // Entries are copied in the callback's order, and handleExtraData fills the slots from
            // the first two, so that order decides which apps are shown.
            final List<CardAppBean> nearList = new ArrayList<>();
            for (AppsCardBean it : appsCardBeans) {
                nearList.add(new CardAppBean(it.getIconRes(),
                        it.getTitle(),
                        it.getPackageName(), it.getActivityName()));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    handleExtraData(new CardAppInfoBean(nearList));
                }
            });
        }
    };

    public WidgetStyle20(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHistoryAppCardDataImp = new HistoryAppCardDataImp(context, mAppsCardInfoCallback);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bg = findViewById(R.id.bg);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);

        appContainer1 = findViewById(R.id.appContainer1);
        appContainer2 = findViewById(R.id.appContainer2);
        ivShadow1 = findViewById(R.id.ivShadow1);
        ivShadow2 = findViewById(R.id.ivShadow2);
        widgetAppView1 = findViewById(R.id.widgetAppView1);
        widgetAppView1.setIsNeedStatus(false);
        widgetAppView2 = findViewById(R.id.widgetAppView2);
        widgetAppView2.setIsNeedStatus(false);
        appContainer1.setAppView(widgetAppView1);
        appContainer2.setAppView(widgetAppView2);
        ivPlaceHolder = findViewById(R.id.empty_iv);
    }

    @Override
    protected void handleResource() {
        // Both containers start out unfocusable and become focusable only when handleExtraData
        // receives app data. When the card is focusable, their old click listeners are cleared
        // here, and handleExtraData installs new ones.
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        appContainer1.setNeedFocus(false);
        appContainer2.setNeedFocus(false);
        if (isWidgetFocusable) {
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(appContainer1);
            setRightItemListener(appContainer2, false);
            appContainer1.setOnClickListener(null);
            appContainer2.setOnClickListener(null);
        }
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bg);
        // The title comes from the first entry of the title list. The subtitle comes from the
        // second entry and is blanked if it is missing.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }
        // The button and both app views blur from bg, so they show the background as it looks when
        // updateBlur runs.
        widgetAppView1.setBlurBg(bg);
        widgetAppView2.setBlurBg(bg);
        // The parent's handling runs only after this card's views are configured.
        super.handleResource();
    }

    /**
     * A background already shown for the same URL is not loaded again. Any earlier target is
     * cancelled before the new one is made, so an older request cannot overwrite a newer image.
     * The size is fixed at 820 by 544, whatever the view's layout size. bgUrl is set only on
     * success, so a failed or swallowed load is tried again on the next call.
     */
    private void handleBg() {
        try {
            if (!TextUtils.isEmpty(bgUrl) && bgUrl.equals(resource.getBgImg())) {
                return;
            }
            if (target != null) {
                clearGlide(target);
            }
            target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (!recycled) {
                        // The outer class is named because the callback parameter called resource
                        // shadows the card's field.
                        bgUrl = WidgetStyle20.this.resource.getBgImg();
                        ivPlaceHolder.setVisibility(GONE);
                        // The blur is only scheduled here, on the next frame, so it reads bg after
                        // setImageDrawable below has run.
                        updateBlur();
                        bg.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            };
            Glide.with(this)
                    .load(resource.getBgImg())
                    .skipMemoryCache(true)
                    .override(820, 544)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(12))))
                    .into(target);
        } catch (Exception e) {
        }
    }


    @Override
    protected void loadData() {
        // The request passes null, and its result comes back through mAppsCardInfoCallback.
        mHistoryAppCardDataImp.getData(null);
        handleBg();
    }

    @Override
    public void handleExtraData(Object extraData) {
        // Any other data type is dropped without calling the parent, and so is a bean with no app
        // list.
        if (!(extraData instanceof CardAppInfoBean)) {
            return;
        }
        CardAppInfoBean appInfoBean = (CardAppInfoBean) extraData;
        if (appInfoBean.getCardAppBeans() == null) {
            return;
        }
            appContainer1.setNeedFocus(isWidgetFocusable);
            appContainer2.setNeedFocus(isWidgetFocusable);
        ivShadow1.setImageResource(R.drawable.ml_widget_bg_blur_app);
        ivShadow2.setImageResource(R.drawable.ml_widget_bg_blur_app);
        // With 0 local apps, sub-resources 0 and 1 fill slots 1 and 2; each is guarded on its own,
        // so a single sub-resource fills only slot 1. With 1 local app, it fills slot 1 and the
        // first sub-resource, if any, fills slot 2. With 2 or more, the first two local apps fill
        // both slots and the rest are ignored.
        if (appInfoBean.getCardAppBeans().size() == 0) {
            if (resource.getSubResources() != null) {
                //初始化网络APP位置
                try {
                    initNetData1(resource.getSubResources().get(0));
                } catch (Exception e) {
                }
                try {
                    initNetData2(resource.getSubResources().get(1));
                } catch (Exception e) {
                }
            }
        } else if (appInfoBean.getCardAppBeans().size() == 1) { //初始化有一个本地APP图标的位置
            initLocalData1(appInfoBean.getCardAppBeans().get(0));
            if (resource.getSubResources() != null && !resource.getSubResources().isEmpty()) {
                initNetData2(resource.getSubResources().get(0));
            }
        } else {
            //初始化本地APP位置
            initLocalData1(appInfoBean.getCardAppBeans().get(0));
            initLocalData2(appInfoBean.getCardAppBeans().get(1));
        }
    }

    /**
     * Here resource is the parameter, not the card's field. A click reports 0 with that Resource,
     * but only when both the listener and the parent container exist; otherwise it does nothing,
     * and any exception is swallowed.
     */
    private void initNetData1(Resource resource) {
        widgetAppView1.setAppNetData(resource);
        appContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onWidgetChildOperateListener != null) {
                        WidgetContainer parentContainer = getParentContainer();
                        if (parentContainer != null) {
                            onWidgetChildOperateListener.onChildClick(parentContainer, view, 0, resource);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Like initNetData1 but for slot 2. It also reports 0, so that argument marks a sub-resource
     * entry rather than which slot was clicked.
     */
    private void initNetData2(Resource resource) {
        widgetAppView2.setAppNetData(resource);
        appContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onWidgetChildOperateListener != null) {
                        WidgetContainer parentContainer = getParentContainer();
                        if (parentContainer != null) {
                            onWidgetChildOperateListener.onChildClick(parentContainer, view, 0, resource);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The CardAppBean is rebuilt as an AppsCardBean for the app view, but the click reports the
     * original CardAppBean with 2. That marks a local app, as opposed to the 0 used for
     * sub-resources.
     */
    private void initLocalData1(CardAppBean cardAppBean) {
        AppsCardBean model = new AppsCardBean(cardAppBean.getIcon(), cardAppBean.getName(),
                cardAppBean.getPkgName(), cardAppBean.getActivityName());
        widgetAppView1.setAppData(model);
        appContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onWidgetChildOperateListener != null) {

                        WidgetContainer parentContainer = getParentContainer();
                        if (parentContainer != null) {
                            onWidgetChildOperateListener.onChildClick(parentContainer, view, 2, cardAppBean);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same as initLocalData1 for slot 2, also reporting 2.
     */
    private void initLocalData2(CardAppBean cardAppBean) {
        AppsCardBean model = new AppsCardBean(cardAppBean.getIcon(), cardAppBean.getName(),
                cardAppBean.getPkgName(), cardAppBean.getActivityName());
        widgetAppView2.setAppData(model);
        appContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onWidgetChildOperateListener != null) {
                        WidgetContainer parentContainer = getParentContainer();
                        if (parentContainer != null) {
                            onWidgetChildOperateListener.onChildClick(parentContainer, view, 2, cardAppBean);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void updateBlur() {
        // A frame callback defers the three blur updates by one frame, so they run after the
        // drawable just set on bg.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                widgetBlurButton.updateBlur();
                widgetAppView1.updateBlur();
                widgetAppView2.updateBlur();
            }
        });
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Cleared so that the next handleBg call reloads the background instead of treating it as
        // already shown.
        bgUrl = null;
        BitmapUtil.clearImageView(bg);
        BitmapUtil.clearImageView(ivShadow1);
        BitmapUtil.clearImageView(ivShadow2);
        // Cancels any load still in flight, so it cannot call back into cleared views.
        if (target != null) {
            clearGlide(target);
        }
        if (widgetBlurButton != null) {
            widgetBlurButton.recycle();
        }
        if (widgetAppView1 != null) {
            widgetAppView1.onRecycleResource();
        }
        if (widgetAppView2 != null) {
            widgetAppView2.onRecycleResource();
        }
    }

    /**
     * A disabled card uses the parent's corners. The widget's own row takes its corner from the
     * button. The next row chains through container1 and then container2, which receives corner1
     * as its input. Any other position returns cornerType unchanged.
     */
    @Override
    public int generateCorner(Widget widget, int position, int cornerType, CornerOwner cornerOwner) {
        if (isDisable) {
            return super.generateCorner(widget, position, cornerType, cornerOwner);
        }
        if (position == widget.position_y) {
            cornerType = widgetBlurButton.generateCorner(widget, position, cornerType, cornerOwner);
        } else if (position == widget.position_y + 1) {
            int corner1 = appContainer1.generateCorner(widget, position, cornerType, cornerOwner);
            cornerType = appContainer2.generateCorner(widget, position, corner1, cornerOwner);
        }
        return cornerType;
    }

    @Override
    public void onShowCorner() {
        if (isDisable) {
            super.onShowCorner();
            return;
        }
        widgetBlurButton.onShowCorner();
        appContainer1.onShowCorner();
        appContainer2.onShowCorner();
    }

    @Override
    public void onHideCorner() {
        if (isDisable) {
            super.onHideCorner();
            return;
        }
        widgetBlurButton.onHideCorner();
        appContainer1.onHideCorner();
        appContainer2.onHideCorner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetBlurButton != null) {
            widgetBlurButton.onDestroy();
        }
        if (widgetAppView1 != null) {
            widgetAppView1.onDestroy();
        }
        if (widgetAppView2 != null) {
            widgetAppView2.onDestroy();
        }
        // Releases the app data source after the child views are destroyed.
        mHistoryAppCardDataImp.destroy();
    }

    @Override
    public boolean isChildFocus() {
        return true;
    }

    /**
     * Returns -1 when disabled, 0 while the button has focus and 1 otherwise.
     */
    @Override
    public int getVerticalFocusPosition() {
        if (isDisable) {
            return -1;
        }
        return !widgetBlurButton.hasFocus() ? 1 : 0;
    }

    /**
     * Returns 3 while container2 or the button has focus, and 2 otherwise. That covers container1
     * focused, or no child focused.
     */
    @Override
    public int getHorizontalFocusPosition() {
        return !appContainer2.hasFocus() && !widgetBlurButton.hasFocus() ? 2 : 3;
    }

    /**
     * LEFT and RIGHT move focus to the button when lastPosition is 0. Otherwise LEFT moves it to
     * container2 and RIGHT to container1. UP goes to the button when lastWidget matches by
     * positionInfoEquals. Otherwise it goes to container2 if lastWidget is in a different column,
     * and to container1 if lastWidget is null or in the same column. DOWN swaps UP's first two
     * targets: a match goes to container2, anything else to the button. Any other key returns
     * false and claims no focus.
     */
    @Override
    public boolean requestWidgetFocus(Widget currentWidget, int lastPosition, int direction, Widget lastWidget) {
        Logger.d("焦点控制", "lastFocusPosition: " + lastPosition);
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (lastPosition == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    appContainer2.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (currentWidget.positionInfoEquals(lastWidget)) {
                    widgetBlurButton.requestFocus();
                    return true;
                } else {
                    if (lastWidget != null && lastWidget.position_x != currentWidget.position_x) {
                        appContainer2.requestFocus();
                    } else {
                        appContainer1.requestFocus();
                    }
                    return true;
                }

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (currentWidget.positionInfoEquals(lastWidget)) {
                    appContainer2.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (lastPosition == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    appContainer1.requestFocus();
                }
                return true;
            default:
        }
        return false;
    }
}
