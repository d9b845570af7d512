/*
 * Shows a card with a background colour, a title, an icon and an optional second line naming a
 * connected input source. While the card is attached, it listens to SourceManager. When a source
 * is inserted or removed, the listener rebuilds the shared name and shows or hides the extra line,
 * moving the title to fit. The name is held in a static field, so a card that is bound later picks
 * up the latest state in handleResource.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.cyberui.tv.ISourceListChangeListener;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView;

import java.util.ArrayList;

public class WidgetStyle4 extends BaseWidgetStyle {

    private final static String TAG = "WidgetStyle4";
    private CardGradientBgView cardGradientBgView;
    private TextView title;
    private TextView extraInfo;
    private ImageView icon;

    public WidgetStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static, so one value is shared by every instance of this card; a card bound after an insert
     * event still shows the name.
     */
    private static String currentTvName;

    @Override
    protected void onFinishInflate() {
        LogUtils.d(TAG, "onFinishInflate()");
        super.onFinishInflate();
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        title = findViewById(R.id.title);
        extraInfo = findViewById(R.id.extraInfo);
        icon = findViewById(R.id.icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the listener is registered only while
        // the view is on screen.
        SourceManager.getInstance().addSourceListChangeListener(mSourceListChangeListener);
    }

    @Override
    protected void handleResource() {
        // A missing or malformed colour string is ignored, and the card keeps its current colour.
        try {
            cardGradientBgView.setColor(Color.parseColor(resource.getRgb()));
        } catch (Exception e) {}

        try {
            // Only the first title is used; an empty or null list leaves the title unchanged.
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {}

        // TextUtils.isEmpty treats both null and "" as empty, so the line stays hidden until some
        // source has been inserted.
        if (TextUtils.isEmpty(currentTvName)) {
            hideExtraInfo();
        } else {
            showExtraInfo();
        }

        try {
            loadNormalBitmap(resource.getFgImg(), icon);
        } catch (Exception e) {}
    }

    /**
     * The title's top margin is 132 here and 160 when hidden, so it sits 28 pixels higher to make
     * room for the extra line.
     */
    private void showExtraInfo() {
        extraInfo.setText(currentTvName);
        extraInfo.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
        layoutParams.topMargin = 132;  //调整title的边距
        title.setLayoutParams(layoutParams);
    }

    private void hideExtraInfo() {
        // The text is updated even while the line is hidden.
        extraInfo.setText(currentTvName);
        extraInfo.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
        layoutParams.topMargin = 160;  //调整title的边距
        title.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow()");
        SourceManager.getInstance().removeSourceListChangeListener(mSourceListChangeListener);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    private final ISourceListChangeListener mSourceListChangeListener = new ISourceListChangeListener() {
        // List changes are ignored; only insert and remove events change the card.
        @Override
        public void onSourceListChange(ArrayList<SourceItem> srcList) {

        }

        @Override
        public void onSourceInsertChange(int type, boolean isInsert) {
            LogUtils.d(TAG, "onSourceInsertChange() -> " +
                    "sourceId: " + type
                    + ", insert: " + isInsert
                    + ", this: " + this);
            // An insert of a source type that SourceManager knows sets the name to its common name
            // plus a fixed suffix; an unknown type or a removal sets it to "".
            if (isInsert) {
                SourceItem sourceItem = SourceManager.getInstance().getSourceForType(type);
                if (null != sourceItem) {
                    currentTvName = sourceItem.getSourceCommonName() + " 已接入";
                } else {
                    currentTvName = "";
                }
            } else {
                currentTvName = "";
            }
            // Trimming means a name made only of spaces also hides the line.
            if (TextUtils.isEmpty(currentTvName.trim())) {
                hideExtraInfo();
            } else {
                showExtraInfo();
            }
            LogUtils.d(TAG, "onSourceInsertChange() -> currentTvName: " + currentTvName);
        }
    };
}
