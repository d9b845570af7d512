/*
 * Shows one app in the app list: a focusable glowing container holding an app view and a title.
 * onFinishInflate finds the child views and puts a D-pad listener on the container. LEFT on a
 * row's first item wraps to the last item of the row above, RIGHT on the last item wraps to the
 * first item of the row below, and DOWN cannot leave to a view that is not an app container.
 * setData sets the title and app view at once and starts a Glide preload whose callback sets the
 * title again only if the view still holds the same info.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetAppView;

/**
 * 所有应用列表项View
 */
public class AppsItemView extends LinearLayout {

    private WidgetAppView widgetAppView;
    private TextView app_name;
    private GlowFrameLayout appContainer;
    /**
     * The info from the latest setData call; the Glide callback compares against it by reference,
     * so a view reused for another app never gets an old title written back.
     */
    private ApplicationInfo boundInfo;

    public AppsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The item itself takes no focus; focus lands on appContainer, so the key listener is
        // attached there.
        setFocusable(false);
        app_name = findViewById(R.id.app_name);
        appContainer = findViewById(R.id.appContainer);
        appContainer.setFocusable(true);
        widgetAppView = findViewById(R.id.widgetAppView);
        appContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The listener's view sits two levels below the row slot (container, then this
                    // item, then lineLayout); index is that slot's position among the children now
                    // in the row's parent.
                    ViewGroup lineLayout = (ViewGroup) v.getParent().getParent();
                    ViewGroup rvLayout = (ViewGroup) lineLayout.getParent();
                    int index = rvLayout.indexOfChild(lineLayout);
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        //左键
                        if (index == 0) {
                            // First slot: search upward, and if the hit is another app container,
                            // climb to its row and focus that row's last child, playing the key
                            // sound and consuming the event.
                            View nextView = lineLayout.focusSearch(View.FOCUS_UP);
                            if ((nextView != v) && (nextView instanceof GlowFrameLayout)) {
                                View appsView = (View) nextView.getParent().getParent();
                                ViewGroup appsLayout = (ViewGroup) appsView.getParent();
                                View childAt = appsLayout.getChildAt(appsLayout.getChildCount() - 1);
                                childAt.requestFocus();
                                TCLSoundUtils.playKeyEventSound(getContext(), event);
                                return true;
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        //右键
                        if (index == rvLayout.getChildCount() - 1) {
                            // Last slot: the same walk downward, focusing child 0 of the next row,
                            // so RIGHT continues onto the next row.
                            View nextView = lineLayout.focusSearch(View.FOCUS_DOWN);
                            if ((nextView != v) && (nextView instanceof GlowFrameLayout)) {
                                View appsLayout = (View) nextView.getParent().getParent();
                                ViewGroup appsLayout2 = (ViewGroup) appsLayout.getParent();
                                View childAt = appsLayout2.getChildAt(0);
                                childAt.requestFocus();
                                TCLSoundUtils.playKeyEventSound(getContext(), event);
                                return true;
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        //下键
                        View nextView = lineLayout.focusSearch(View.FOCUS_DOWN);
                        // DOWN is consumed when the view below exists but is not an app container,
                        // keeping focus in the list; a null result falls through to default
                        // handling.
                        if ((nextView != null) && !(nextView instanceof GlowFrameLayout)
                        ) {
                            return true;
                        }
                    }
                }
                // Key-up events and unmatched cases are left to the normal focus search.
                return false;
            }
        });
    }

    public void setData(ApplicationInfo applicationInfo) {
        boundInfo = applicationInfo;
        // Both Glide caches are skipped, so every bind loads again, and preload fetches without
        // any target view.
        com.bumptech.glide.Glide.with(this)
                .load(applicationInfo)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Stale-result guard: if the view was rebound before the load finished,
                        // the title is left alone.
                        if (boundInfo == applicationInfo) {
                            app_name.setText(applicationInfo.title);
                        }
                        return false;
                    }
                })
                .priority(Priority.HIGH)
                .preload();
        app_name.setText(applicationInfo.title);
        widgetAppView.setApplicationInfo(applicationInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns off clipping on the direct parent so drawing past this item's bounds or into the
        // parent's padding is not cut off.
        View parent = (View) getParent();
        ((ViewGroup) parent).setClipChildren(false);
        ((ViewGroup) parent).setClipToPadding(false);
    }
}
