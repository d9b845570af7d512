/*
 * Shows one app in a WidgetAppView, filled from data that MlAppsApi returns for the bound
 * resource. handleResource asks for either card data or plain app info. Both replies reach the
 * shared mCallback, which moves to the UI thread, shows the first result and updates the parent
 * blur. childBlur starts true and turns false once a reply carries an icon resource, and onDestroy
 * detaches the callback.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlauncher.apps.AppsCardBean;
import com.ralsadex.mlauncher.apps.AppsCardInfoCallback;
import com.ralsadex.mlauncher.apps.MlAppsApi;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetAppView;

import java.util.List;

public class WidgetStyle9 extends BaseExtraDataWidgetStyle {
    private WidgetAppView widgetAppView;
    /**
     * Reported by isChildBlur. This class never sets it back to true, so one reply with an icon
     * keeps it false for the life of the view.
     */
    private boolean childBlur = true;

    public WidgetStyle9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        widgetAppView = findViewById(R.id.widgetAppView);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    @Override
    public void setOnParentFocusChange(boolean parentFocus) {
        super.setOnParentFocusChange(parentFocus);
        widgetAppView.setTitleSelected(parentFocus);
    }

    @Override
    protected void handleResource() {
        Logger.d("dcs", "handleResource: " + resource.toString());
        AppsCardBean appCardBean = new AppsCardBean("", "", resource.getResName(), resource.getResSource());
        // The download type is a boxed Integer here. The null test comes first so the -1
        // comparison never unboxes null. A null or -1 type asks for card data; any other value
        // asks for app info by package name.
        if (resource.getDownloadType() == null || resource.getDownloadType() == -1) {
            CA.of(MlAppsApi.class).getCardAppBean(appCardBean, mCallback);
        } else {
            CA.of(MlAppsApi.class).getAppInfo(appCardBean.getPackageName(), mCallback);
        }
    }

    @Override
    public boolean isDetermineChildBlur() {
        return true;
    }

    @Override
    protected void loadData() {
        Logger.d("dcs", "loadData " + this.recycled);
        // Reloads only after the resources were recycled; otherwise the earlier reply stays shown.
        if (this.recycled) {
            handleResource();
        }
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        widgetAppView.onRecycleResource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CA.of(MlAppsApi.class).removeCallback(this.mCallback);
    }

    @Override
    public boolean isChildBlur() {
        return childBlur;
    }

    public WidgetAppView getWidgetAppView() {
        return widgetAppView;
    }

    /**
     * A field rather than a new instance per request, so handleResource and onDestroy refer to the
     * same callback object.
     */
    private AppsCardInfoCallback mCallback = new AppsCardInfoCallback() {
        @Override
        public void onResponse(List<AppsCardBean> cardBean) {
            // post runs the update on the view's UI thread, whatever thread delivered the reply.
            WidgetStyle9.this.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cardBean == null || cardBean.isEmpty()) {
                            return;
                        }
                        // Only the first bean is used; a null or empty list returns early above
                        // and changes nothing.
                        AppsCardBean appsCardBean = cardBean.get(0);
                        widgetAppView.setAppData(appsCardBean);
                        if (!TextUtils.isEmpty(appsCardBean.getIconRes())) {
                            childBlur = false;
                        }
                        handleParentBlur(childBlur);
                    } catch (Exception e) {
                        Logger.d("dcs", "onResponse error: " + e);
                    }
                }
            });
        }
    };
}
