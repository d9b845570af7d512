/*
 * Simple card that fills a gradient background colour, a title and a foreground icon from the
 * resource held by BaseWidgetStyle.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView;

public class WidgetStyle1 extends com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle {
    private ImageView icon;
    private TextView title;

    private CardGradientBgView cardGradientBgView;

    public WidgetStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up once after inflation; handleResource depends on these fields
        // being set.
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
    }


    @Override
    protected void handleResource() {
        // Each field has its own try block, so a bad colour string, an empty title list or a
        // failed image load skips only that one field.
        try {
            cardGradientBgView.setColor(Color.parseColor(resource.getRgb()));
        } catch (Exception e) {
        }
        try {
            // Only the first title in the list is shown; an empty or null list is caught and
            // leaves the text unchanged.
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            loadNormalBitmap(resource.getFgImg(), icon);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }


}
