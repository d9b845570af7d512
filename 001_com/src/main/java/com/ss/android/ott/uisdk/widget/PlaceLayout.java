/*
 * Hosts a looping Lottie loading animation, 70 scaled units square and centred, inside a
 * RelativeLayout. The constructor reads the layoutString attribute and passes it to setLayoutType,
 * which builds the animation view. startLoading and stopLoading then play and cancel it.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdkadapter.R;

public class PlaceLayout extends RelativeLayout {

    public PlaceLayout(Context context) {
        this(context, null);
    }
    public PlaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PlaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public String layoutType;
    private View loadingView;
    private LottieAnimationView loadingAnimation;
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.PlaceLayout);
        String layoutType = tya.getString(R.styleable.PlaceLayout_layoutString);
        tya.recycle();
        setLayoutType(layoutType, context);
    }

    public void setLayoutType(String layoutType, Context context) {
        this.layoutType = layoutType;
        // A null or empty type becomes "default"; only "small" changes placement.
        if(TextUtils.isEmpty(layoutType)) {
            this.layoutType = "default";
        }
        // Removing the previous view leaves one animation per call, so setLayoutType can be called
        // again.
        if(loadingView != null) {
            removeView(loadingView);
        }

        loadingAnimation = new LottieAnimationView(getContext());
        loadingAnimation.setAnimation(R.raw.lottie_loading);
        loadingAnimation.loop(true);

        LayoutParams params = new LayoutParams(ScreenUtils.scaleByTwo(70.0F), ScreenUtils.scaleByTwo(70.0F));
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        if(this.layoutType.equals("small")) {
            // Shifts the animation up by 30 scaled units from the centre.
            loadingAnimation.setTranslationY(ScreenUtils.scaleByTwo(-30.0F));
        }
        loadingView = loadingAnimation;
        addView(loadingView, params);
    }

    public void startLoading() {
        // loadingAnimation is set by the constructor's setLayoutType, so it is not null here.
        loadingAnimation.playAnimation();
    }

    public void stopLoading() {
        loadingAnimation.cancelAnimation();

    }
}
