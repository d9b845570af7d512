/*
 * A Lottie view that loads the loading animation from the raw resources and starts playing it,
 * repeating without end, as soon as it is built, whether made in code or inflated.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/** The loading spinner: the loading animation, running while the view is shown. */
public class TCLLoading extends LottieAnimationView {
    public TCLLoading(Context context) {
        this(context, null);
    }

    public TCLLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation(R.raw.lottie_loading);
        setRepeatCount(LottieDrawable.INFINITE);
        playAnimation();
    }
}
