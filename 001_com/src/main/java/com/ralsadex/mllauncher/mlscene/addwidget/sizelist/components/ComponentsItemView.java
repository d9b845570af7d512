/*
 * Shows one widget-size card: a label and a frame that hosts a live, scaled-down widget preview.
 * onFinishInflate finds both views and sets a D-pad listener on the card that wraps LEFT and RIGHT
 * across rows and blocks DOWN toward views that are not cards. setData reads the card type to
 * size, place, label and scale the frame, then builds a Widget from the component. setWidget puts
 * that Widget into the frame, or hides the whole card when no style is available. The hosting
 * Context must be a FragmentActivity, because the widget style's lifecycle is started with it.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class ComponentsItemView extends AllCellsGlowLayout {
    /**
     * Card label; setData sets a size name from resources, then replaces it with the first
     * resource's name when that name is non-empty.
     */
    private TextView contentText;
    /**
     * Frame that holds the widget preview; setData gives it its layout params, scale and pivot.
     */
    private FrameLayout widgetContainer;
    /**
     * Scale pairs, one per card type, applied to the frame around its centre pivot so the widget
     * drawn at full container size fits the card.
     */
    private static final float SCALE_WIDGET_SMALL_X = 0.7253886F;
    private static final float SCALE_WIDGET_SMALL_Y = 0.7177419F;
    private static final float SCALE_WIDGET_MEDIUM_X = 0.55609757F;
    private static final float SCALE_WIDGET_MEDIUM_Y = 0.5564516F;
    private static final float SCALE_WIDGET_LARGE_X = 0.595122F;
    private static final float SCALE_WIDGET_LARGE_Y = 0.5955882F;
    public ComponentsItemView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentText = findViewById(R.id.content_text);
        // Each label gets its own hardware layer, with linear and subpixel text turned on in its
        // paint.
        contentText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        contentText.getPaint().setLinearText(true);
        contentText.getPaint().setSubpixelText(true);
        widgetContainer = findViewById(R.id.widgetContainer);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Unlike the app item, the listener sits on the card itself, so lineLayout is
                    // one level up; index is that slot's position among the row's current
                    // children.
                    ViewGroup lineLayout = (ViewGroup) v.getParent();
                    ViewGroup rvLayout = (ViewGroup) lineLayout.getParent();
                    int index = rvLayout.indexOfChild(lineLayout);
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        //左键
                        if (index == 0) {
                            // First slot and LEFT: if the view above is another card, climb to its
                            // row and focus that row's last child, play the key sound and consume
                            // the event.
                            View nextView = lineLayout.focusSearch(View.FOCUS_UP);
                            if ((nextView != v) && (nextView instanceof ComponentsItemView
                            )) {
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
                            // Last slot and RIGHT: same walk downward, focusing the next row's
                            // first child.
                            View nextView = lineLayout.focusSearch(View.FOCUS_DOWN);
                            if ((nextView != v) && (nextView instanceof ComponentsItemView
                            )) {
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
                        // DOWN is consumed when the next view below exists but is not a card, so
                        // focus cannot leave the card list that way.
                        if ((nextView != null) && !(nextView instanceof ComponentsItemView
                        )) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置卡片数据
     * @param component 卡片数据原型
     */
    public void setData(Component component) {
        // A null card type does nothing: size, label, widget and visibility all stay as they were.
        if (component.getCardType() != null) {
            // Each known type ("1*1", "2*1", "2*2") sets the frame's size and top margin from
            // dimension resources, centres it horizontally, and sets a size label and scale pair;
            // any other type keeps the size, label and scale from earlier binding.
            if (component.getCardType().equals("1*1")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_280px), getResources().getDimensionPixelSize(R.dimen.dp_178px));
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_174px);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentText.setText(getContext().getString(R.string.ml_main_small_size));
                widgetContainer.setLayoutParams(params);
                widgetContainer.setScaleX(SCALE_WIDGET_SMALL_X);
                widgetContainer.setScaleY(SCALE_WIDGET_SMALL_Y);
            } else if (component.getCardType().equals("2*1")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_456px), getResources().getDimensionPixelSize(R.dimen.dp_138px));
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_196px);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentText.setText(getContext().getString(R.string.ml_main_middle_size));
                widgetContainer.setLayoutParams(params);
                widgetContainer.setScaleX(SCALE_WIDGET_MEDIUM_X);
                widgetContainer.setScaleY(SCALE_WIDGET_MEDIUM_Y);
            } else if (component.getCardType().equals("2*2")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_488px), getResources().getDimensionPixelSize(R.dimen.dp_324px));
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_108px);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentText.setText(getContext().getString(R.string.ml_main_large_size));
                widgetContainer.setLayoutParams(params);
                widgetContainer.setScaleX(SCALE_WIDGET_LARGE_X);
                widgetContainer.setScaleY(SCALE_WIDGET_LARGE_Y);
            }
            // Pivot is half the layout size, falling back to the current measured size when the
            // param is MATCH_PARENT or WRAP_CONTENT (not > 0); a 280 px width gives pivot X 140 by
            // integer division, and before layout the fallback is 0.
            ViewGroup.LayoutParams containerParams = widgetContainer.getLayoutParams();
            widgetContainer.setPivotX(containerParams.width > 0 ? containerParams.width / 2 : widgetContainer.getWidth() / 2);
            widgetContainer.setPivotY(containerParams.height > 0 ? containerParams.height / 2 : widgetContainer.getHeight() / 2);
            Widget widget = Widget.createWidgetNew(component);
            // When no widget or no component comes back, setWidget is not called, so the previous
            // widget and visibility remain.
            if (widget != null && widget.component != null) {
                if (widget.component.getResources() != null && !widget.component.getResources().isEmpty()) {
                    Resource resource = widget.component.getResources().get(0);
                    if (!TextUtils.isEmpty(resource.getResName())) {
                        contentText.setText(resource.getResName());
                    }
                }
                // Runs after the label is chosen, so the label stays even if the card is then
                // hidden.
                setWidget(widget, widgetContainer);
            }
        }
    }

    /**
     * 创建卡片视图widget
     */
    private void setWidget(Widget widget, FrameLayout container) {
        // The frame is cleared first so rebinding never stacks a second widget.
        container.removeAllViews();
        if (widget != null) {
            WidgetContainer widgetContainer = WidgetContainer.create(container.getContext(), widget);
            // Without a base widget style the card is hidden (GONE) and the frame is left empty.
            if (widgetContainer.getBaseWidgetStyle() == null) {
                setVisibility(GONE);
            } else {
                // The cast throws ClassCastException if the hosting Context is not a
                // FragmentActivity.
                widgetContainer.getBaseWidgetStyle().initLifecycle((FragmentActivity) getContext());
                // The widget is added at its own container size, not the frame's; the frame's
                // scale then shrinks it.
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(widgetContainer.getContainerSize().width, widgetContainer.getContainerSize().height);
                container.addView(widgetContainer, frameParams);
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns off clipping on the direct parent so the card's drawing past its bounds or into
        // padding stays visible.
        View parent = (View) getParent();
        ((ViewGroup) parent).setClipChildren(false);
        ((ViewGroup) parent).setClipToPadding(false);
    }


}
