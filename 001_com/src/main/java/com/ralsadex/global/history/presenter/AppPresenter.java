/*
 * Binds AppInfo items into leanback rows for the app-history list, picking one of two layouts by
 * launcher style. onCreateViewHolder checks the style, stores it in a field and inflates the
 * matching layout. onBindViewHolder reads that field to choose how to fill the view. The older
 * layout shows a rounded icon and the name directly. The newer one asks MlAppsApi for a card
 * background URL and falls back to icon, name and gradient when there is no URL or the image fails
 * to load.
 */
package com.ralsadex.global.history.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.global.history.R;
import com.ralsadex.global.history.layout.AppLayout;
import com.ralsadex.global.history.layout.CardGradientBgView;
import com.ralsadex.global.history.model.AppInfo;
import com.ralsadex.mlauncher.apps.AppsCardBean;
import com.ralsadex.mlauncher.apps.MlAppsApi;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TCLThemeUtils;

/**
 * @Description: 应用列表
 */
public class AppPresenter extends Presenter {

    private static final String TAG = "AppPresenter";
    /**
     * Shared by every holder of this presenter and overwritten on each onCreateViewHolder, so
     * binding relies on the style not changing between creating and binding views.
     */
    private boolean isCurrentSysNew = false; // 是否使用新ui

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view;
        isCurrentSysNew = CurrentLauncherUtils.INSTANCE.isBeidou();
        TCLThemeUtils.setTheme(viewGroup.getContext());
        if (isCurrentSysNew) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_sys_history_viewholder_app, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_viewholder_app, viewGroup, false);
        }
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item) {
        // Items of any other type are ignored, which leaves the view as it was last bound.
        if (item instanceof AppInfo) {
            // Scales are reset to 1 on both the inner layout and the root, so a recycled view
            // starts unscaled.
            if (!isCurrentSysNew) {
                ((AppLayout) viewHolder.view.findViewById(R.id.element_app))
                        .setScaleX(1.0f);
                ((AppLayout) viewHolder.view.findViewById(R.id.element_app))
                        .setScaleY(1.0f);
                viewHolder.view.setScaleX(1.0f);
                viewHolder.view.setScaleY(1.0f);

                TCLTextView textView = (TCLTextView) viewHolder.view.findViewById(R.id.app_name);
                AppInfo appInfo = (AppInfo) item;
                textView.setText(appInfo.getAppName());

                // Rounds the icon corners with radius 18, the same radius both fallback paths of
                // the newer layout use.
                Bitmap originBmp = BitmapUtil.getRoundedCornerBitmap(appInfo.getAppIcon(), 18);
                ImageView ivIcon = viewHolder.view.findViewById(R.id.app_icon);
                ivIcon.setImageBitmap(originBmp);
            } else {
                AppInfo appInfo = (AppInfo) item;
                initNewSysItem(viewHolder.view, appInfo);
            }
        }
    }

    /**
     * Fills the newer card layout. iv1 holds the full card image, and iv2 with the title and
     * gradient forms the fallback; after the callback runs, only one of those arrangements is
     * visible. The views are captured before the asynchronous request, so the callback updates the
     * views this holder had at bind time.
     */
    private void initNewSysItem(final View view, final AppInfo appInfo) {
        ImageView iv1 = view.findViewById(R.id.iv_app_icon_1);
        ImageView iv2 = view.findViewById(R.id.iv_app_icon_2);
        TCLTextView title = (TCLTextView) view.findViewById(R.id.tv_app_name);
        CardGradientBgView gradientView = view.findViewById(R.id.card_gradient_view);
        Logger.d(TAG,"appInfo.getAppPackageName(): " + appInfo.getAppPackageName() + " " +appInfo.getActivityName());
        // Only the package and the activity identify the card, because the first two constructor
        // arguments are empty strings.
        AppsCardBean cardBen = new AppsCardBean("", "", appInfo.getAppPackageName(), appInfo.getActivityName());
        CA.of(MlAppsApi.class).getCardBgResUrl(cardBen, cardUrl -> {
            Logger.d(TAG,"getCardBgResUrl() -> cardUrl: " + cardUrl);
            // A non-empty URL shows only iv1 before the image arrives, so a failed load has to
            // restore the fallback views itself.
            if (!TextUtils.isEmpty(cardUrl)) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                gradientView.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                // Caches both the source and the transformed image on disk, and rounds the card
                // corners with radius 12.
                Glide.with(iv1).load(cardUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                        .into(new ImageViewTarget<Drawable>(iv1) {
                            @Override
                            protected void setResource(@Nullable Drawable drawable) {
                                Logger.d(TAG,"bindData success");
                                iv1.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Logger.d(TAG,"bindData fail");
                                // Runs the base failure handling first; iv1 is hidden right after,
                                // so whatever it shows is not seen.
                                super.onLoadFailed(errorDrawable);
                                Bitmap originBmp = BitmapUtil.getRoundedCornerBitmap(appInfo.getAppIcon(), 18);
                                iv2.setImageBitmap(originBmp);
                                title.setText(appInfo.getAppName());
                                gradientView.setColor(Color.parseColor("#59C1B6BC"));
                                iv2.setVisibility(View.VISIBLE);
                                iv1.setVisibility(View.GONE);
                                gradientView.setVisibility(View.VISIBLE);
                                title.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                Bitmap originBmp = BitmapUtil.getRoundedCornerBitmap(appInfo.getAppIcon(), 18);
                iv2.setImageBitmap(originBmp);
                title.setText(appInfo.getAppName());
                gradientView.setColor(Color.parseColor("#59C1B6BC"));
                iv2.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.GONE);
                gradientView.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    
    }
    
}
