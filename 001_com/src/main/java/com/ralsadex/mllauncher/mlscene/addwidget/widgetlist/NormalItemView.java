/*
 * Shows one component type in the type list: a background image with its name either centred or at
 * the bottom. onFinishInflate finds the image and both titles and sets a D-pad listener on the
 * item. LEFT and RIGHT wrap across rows to the neighbouring row's last or first item, and DOWN is
 * blocked toward views that are not items of this type. setData chooses which title shows from the
 * type's title location and loads the type image with Glide, using a placeholder that matches that
 * layout.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;

/**
 * 组件类型列表项View
 */
public class NormalItemView extends AllCellsGlowLayout {
    private ImageView bg;
    private TextView centerTitle;
    private TextView bottomTitle;


    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bg = findViewById(R.id.bg);
        centerTitle = findViewById(R.id.centerTitle);
        bottomTitle = findViewById(R.id.bottomTitle);
        // Both titles are rendered on their own hardware layers with linear and subpixel text set
        // on their paints.
        centerTitle.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        centerTitle.getPaint().setLinearText(true);
        centerTitle.getPaint().setSubpixelText(true);
        bottomTitle.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bottomTitle.getPaint().setLinearText(true);
        bottomTitle.getPaint().setSubpixelText(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The listener is on the item itself, so lineLayout is its direct parent and
                    // index its position among the row's current children.
                    ViewGroup lineLayout = (ViewGroup) v.getParent();
                    ViewGroup rvLayout = (ViewGroup) lineLayout.getParent();
                    int index = rvLayout.indexOfChild(lineLayout);
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        //左键
                        if (index == 0) {
                            // First slot and LEFT: if the view above is another item of this type,
                            // focus the last child of that row, play the key sound and consume the
                            // event.
                            View nextView = lineLayout.focusSearch(View.FOCUS_UP);
                            if ((nextView != v) && (nextView instanceof NormalItemView)) {
                                View appsView = (View) nextView.getParent();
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
                            // Last slot and RIGHT: the mirror case, focusing the first child of
                            // the row below.
                            View nextView = lineLayout.focusSearch(View.FOCUS_DOWN);
                            if ((nextView != v) && (nextView instanceof NormalItemView)) {
                                View appsLayout = (View) nextView.getParent();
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
                        // DOWN is consumed when a view exists below but is not an item of this
                        // type; a null search result falls through.
                        if ((nextView != null) && !(nextView instanceof NormalItemView)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 加载组件类型数据
     */
    public void setData(ComponentType type) {
        // The centre placeholder is the default, kept for location 0 and for any value other than
        // 1.
        int defaultPlaceHolder = R.drawable.ml_main_placeholder_normal_item_view_center;
        // Location 1 shows the bottom title with its own placeholder; location 0 shows the centre
        // title; other values leave both titles untouched.
        if (type.getTitleLocation() == 1) {
            centerTitle.setVisibility(GONE);
            bottomTitle.setVisibility(VISIBLE);
            bottomTitle.setText(type.getTypeName());
            defaultPlaceHolder = R.drawable.ml_main_placeholder_normal_item_view_bottom;
        } else if (type.getTitleLocation() == 0) {
            bottomTitle.setVisibility(GONE);
            centerTitle.setVisibility(VISIBLE);
            centerTitle.setText(type.getTypeName());
        }
        // Glide ties the request to the item's Context, rounds the corners with a 12 px radius and
        // skips the disk cache, so the image is fetched again on each bind.
        Glide.with(getContext())
                .load(type.getTypeImg())
                .placeholder(defaultPlaceHolder)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(bg);
    }
}
