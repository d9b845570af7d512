/*
 * A single cover tile inside the two-image block, built from an inflated layout with an image, a
 * corner label and a focus light. bindData shows the tile and loads the cell's cover and corner
 * label; focus changes drive the selected state and exposure reporting, and a click goes to the
 * inherited click listener. setUIControl applies channel styling to the tile's views only once per
 * instance.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.two;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ChannelStyleHelper;
import com.ss.android.ott.uisdk.helper.LabelHelper;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.Style;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.ConfigurableView;
import com.ss.android.ott.uisdk.widget.FocusLightView;
import com.ss.android.ott.uisdk.widget.RightTopLabel;
import com.ss.android.ott.uisdkadapter.R;

public class TwoImageNormalElement extends BaseItemView {
    /**
     * Design sizes scaled through scaleByTwo; note that bindCoverDefault receives the height
     * before the width.
     */
    private static final int IMAGE_WIDTH = ScreenUtils.scaleByTwo(238f);
    private static final int IMAGE_HEIGHT = ScreenUtils.scaleByTwo(424f);

    private AsyncImageView imageView;
    private RightTopLabel cornerLabel;
    private FocusLightView focusLightView;

    public TwoImageNormalElement(Context context) {
        super(context);
    }

    public TwoImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoImageNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_two_image_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        imageView = findViewById(R.id.aiv_item_img);
        cornerLabel = findViewById(R.id.corner_text);
        focusLightView = findViewById(R.id.focus_light_view);

        // The selected state follows focus; exposure is reported only when focus is gained, and
        // the parent is invalidated so it redraws with the new state.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setSelected(hasFocus);
                if (hasFocus) {
                    // exposureListener is inherited and called without a null check, so it must be
                    // set before the tile can take focus.
                    exposureListener.onExpose();
                    if (view.getParent() instanceof View) {
                        ((View) view.getParent()).invalidate();
                    }
                }
            }
        });

        // Clicks go to the inherited clickListener, which the base bind is expected to prepare.
        setOnClickListener(clickListener);
    }

    /**
     * presenter must not be null, since its UI config is read for the corner label.
     */
    public void bindData(CellRef cellRef, LVideoCell cell, ItemPresenter presenter, boolean needFocusSubtitle, int index) {
        super.bind(cellRef, cell, presenter);

        // Visibility is reset here because the block holder sets a reused tile INVISIBLE when it
        // has no second cell.
        setVisibility(VISIBLE);

        LVideoImageBindUtils.bindCoverDefault(cell, imageView, 1, index, IMAGE_HEIGHT, IMAGE_WIDTH);
        // The label is chosen from the cell and styled with the presenter's channel UI config.
        LabelHelper.bindLabel(cornerLabel, LVideoCellUtils.getLabel(cell), false, presenter.getUiConf());
    }

    @Override
    public void setUIControl(ChannelUiConf uiConf) {
        // The inherited selected field serves as a once-only guard here: after the first call with
        // a non-null config, later calls do nothing, even with a different config.
        if (uiConf != null && !selected) {
            ChannelStyleHelper.applyStyle(uiConf, imageView);
            // The image is styled twice, first with the default style and then with StyleZero,
            // before the tile itself and the focus light are styled.
            ChannelStyleHelper.applyStyle(uiConf, imageView, Style.StyleZero.instance);
            ChannelStyleHelper.applyStyle(uiConf, (ConfigurableView) this);
            ChannelStyleHelper.applyStyle(uiConf, focusLightView);
            selected = true;
        }
    }
}
