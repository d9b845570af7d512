/*
 * Card that fills a gradient background colour, a title and a foreground icon from the resource
 * held by BaseWidgetStyle. It also binds memory and cache title and info views after inflation,
 * but handleResource writes only the colour, title and icon.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView;

public class WidgetStyle11 extends com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle {
    private ImageView icon;
    private TextView title;
    private TextView titleMemory;

    private TextView titleCache;
    private TextView memoryInfo;
    private TextView cacheInfo;
    private CardGradientBgView cardGradientBgView;

    public WidgetStyle11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All view fields are set here, after inflation, before handleResource can use them.
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        titleMemory = findViewById(R.id.titleMemory);
        memoryInfo = findViewById(R.id.memoryInfo);
        titleCache = findViewById(R.id.titleCache);
        cacheInfo = findViewById(R.id.cacheInfo);
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
    }

    @Override
    protected void handleResource() {
        // Separate try blocks keep one bad field, such as an unparsable colour or an empty title
        // list, from blocking the others.
        try {
            cardGradientBgView.setColor(Color.parseColor(resource.getRgb()));
        } catch (Exception e) {
        }
        try {
            title.setText(resource.getTitle().get(0));
        }catch (Exception e){
        }
        try {
            loadNormalBitmap(resource.getFgImg(),icon);
        }catch (Exception e){
        }
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }
}
