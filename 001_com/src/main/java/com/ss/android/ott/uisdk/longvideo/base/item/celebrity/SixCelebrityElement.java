/*
 * Draws one round celebrity tile: a name, a cover image on a rounded default background, a
 * background view and a focus light, all using one corner radius. Gaining focus calls the
 * inherited exposure listener, and clicks go to the inherited click listener. bind sets the name
 * and cover straight from the cell passed in, whatever its type, and setUIControl applies channel
 * styling at most once per view.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.celebrity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ChannelStyleHelper;
import com.ss.android.ott.uisdk.helper.FocusDrawableFactory;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.FocusLightView;
import com.ss.android.ott.uisdkadapter.R;

public class SixCelebrityElement extends BaseItemView {

    /**
     * Computed once when the class loads; the radius input, 62.5, is half of the 125 used for each
     * side.
     */
    private static final int COVER_WIDTH = ScreenUtils.scaleByTwo(125.0F);
    private static final int COVER_HEIGHT = ScreenUtils.scaleByTwo(125.0F);
    private static final int CORNER_RADIUS = ScreenUtils.scaleByTwo(62.5f);

    private AsyncImageView coverView;
    private TextView nameView;
    private View coverBgView;
    private FocusLightView focusLightView;

    public SixCelebrityElement(Context context) {
        super(context);
    }

    public SixCelebrityElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixCelebrityElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_six_celebrity_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverView = findViewById(R.id.aiv_author);
        nameView = findViewById(R.id.tv_author_name);
        coverBgView = findViewById(R.id.aiv_author_bg);
        focusLightView = findViewById(R.id.focus_light_view);

        // Only gaining focus triggers exposure; losing focus does nothing.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    exposureListener.onExpose();
                }
            }
        });

        this.setOnClickListener(clickListener);

        // The cover background and the focus light use the same corner radius, matching the radius
        // used by the channel styling below.
        coverView.setBackground(FocusDrawableFactory.createDefaultDrawable(CORNER_RADIUS));
        focusLightView.setCornerRadius(CORNER_RADIUS);
        setShowShadow(false);
    }

    @Override
    public void bind(CellRef cellRef, LVideoCell baseBean, ItemPresenter presenter) {
        super.bind(cellRef, baseBean, presenter);

        UIUtils.setTxtAndAdjustVisible(nameView, LVideoCellUtils.getTitleOrEmptyDefault(baseBean));
        // Height is passed before width here; both constants are equal, so the order has no
        // effect.
        LVideoImageBindUtils.bindCoverDefault(baseBean, coverView,
                2, 2, COVER_HEIGHT, COVER_WIDTH);
    }

    @Override
    protected void setUIControl(ChannelUiConf conf) {
        // The inherited selected flag marks styling as done: the first non-null conf styles the
        // cover and background, and later calls return at once, so a changed conf is not applied
        // to this view.
        if (conf == null || selected) {
            return;
        }

        ChannelStyleHelper.applyStyle(conf, coverView);
        ChannelStyleHelper.applyImageCorner(conf, coverView, CORNER_RADIUS);
        ChannelStyleHelper.applyBackgroundStyle(conf, coverBgView, CORNER_RADIUS);
        selected = true;
    }
}
