/*
 * Builds a bottom-anchored block of one or two marquee titles and adds it to a parent at the given
 * child size. The two-title constructor also creates up and down animator pairs. On focus gain the
 * whole block rises 40 px over 500 ms while the second title rises another 40 px over 650 ms, and
 * on focus loss both return over 400 ms. focusChangeAnimal runs those pairs and switches each
 * title's marquee, and the setTextTitle overloads replace the text. Each of these checks for
 * titles or animators that a constructor did not create.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;

/**
 * 焦点信息背景View
 */
public class FocusView_TwoText extends LinearLayout {
    private String TAG = "FocusView_TwoText";
    private AutoRunTextView mMainTitle;
    private AutoRunTextView mSecondTitle;
        
    //主标题
    private ObjectAnimator mUpAnima_main;// 出
    private ObjectAnimator mDownAnima_main;

    //副标题
    private ObjectAnimator mUpAnima_second;// 出
    private ObjectAnimator mDownAnima_second;
    
    /**
     * One-title form: only mMainTitle exists and no animators are built. focusChangeAnimal then
     * only toggles the marquee, and the two-argument setTextTitle drops the second title.
     */
    public FocusView_TwoText(Context context, String title,ViewGroup parent,int childWidth,int childHeight) {
        super(context);
        mMainTitle = new AutoRunTextView(context);
        mMainTitle.setText(title);
        mMainTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 30);
        mMainTitle.setTextColor(ResourceManager.getInstance().getColor(R.color.white_80ffffff));
        mMainTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mMainTitle.setMarqueeRepeatLimit(-1);
        mMainTitle.setSingleLine();
        mMainTitle.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        mMainTitle.setPadding(5,0,0,5);
        mMainTitle.setBackgroundResource(R.drawable.focus_back_code);
        FrameLayout.LayoutParams margin_Params = new FrameLayout.LayoutParams(
                childWidth, LayoutParams.WRAP_CONTENT);
        margin_Params.gravity = Gravity.BOTTOM;
        mMainTitle.setLayoutParams(margin_Params);
        addView(mMainTitle);
        
        // The block fills the full child size, and its own bottom-left gravity places the title at
        // the block's bottom-left corner.
        parent.addView(this, childWidth, childHeight);
        setGravity(Gravity.BOTTOM|Gravity.LEFT);
    }
    
    public FocusView_TwoText(Context context, String title,String secondTitle,
            ViewGroup parent,int childWidth,int childHeight) {
        super(context);
        FrameLayout.LayoutParams margin_Params = new FrameLayout.LayoutParams(
                childWidth, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);
        mMainTitle = new AutoRunTextView(context);
        mMainTitle.setText(title);
        mMainTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 30);
        mMainTitle.setTextColor(ResourceManager.getInstance().getColor(R.color.white_80ffffff));
        mMainTitle.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        mMainTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mMainTitle.setMarqueeRepeatLimit(-1);
        mMainTitle.setSingleLine();
        mMainTitle.setPadding(5,0,0,2);
        mMainTitle.setLayoutParams(margin_Params);
        mMainTitle.setBackground(getResources().getDrawable(R.drawable.focus_back_code));
        addView(mMainTitle);
        
        FrameLayout.LayoutParams margin_Params_second = new FrameLayout.LayoutParams(
                childWidth, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        mSecondTitle = new AutoRunTextView(context);
        mSecondTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 26);
        // Before any layout pass the main title's height is 0, so this top padding comes to 5 px.
        mSecondTitle.setPadding(5, mMainTitle.getHeight()+5,0,12);
        mSecondTitle.setText(secondTitle);
        mSecondTitle.setTextColor(ResourceManager.getInstance().getColor(R.color.white_80ffffff));
        mSecondTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSecondTitle.setMarqueeRepeatLimit(-1);
        mSecondTitle.setSingleLine();
        mSecondTitle.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        mSecondTitle.setBackgroundColor(getResources().getColor(
                R.color.element_primary_black_80));
        mSecondTitle.setLayoutParams(margin_Params_second);
        addView(mSecondTitle);
        
        parent.addView(this, childWidth, childHeight);
        setGravity(Gravity.BOTTOM|Gravity.LEFT);
        
        // Every animator starts from a fixed value. On focus the second title therefore ends 80 px
        // above its rest place: the block moves it 40 px and its own animator another 40 px. On
        // focus loss both return to 0.
        mUpAnima_main = ObjectAnimator.ofFloat(this,
                "translationY", 0, -40);
        mUpAnima_main.setDuration(500);
        mUpAnima_main.setInterpolator(new AccelerateDecelerateInterpolator()); 

        mDownAnima_main = ObjectAnimator.ofFloat(this,
                "translationY", -40, 0);
        mDownAnima_main.setDuration(400);

        // This runs 150 ms longer than the block's 500 ms, so the second title keeps rising after
        // the block stops.
        mUpAnima_second = ObjectAnimator.ofFloat(mSecondTitle,
                "translationY", 0, -40);
        mUpAnima_second.setDuration(650);
        mUpAnima_second
                .setInterpolator(new AccelerateDecelerateInterpolator());

        mDownAnima_second = ObjectAnimator.ofFloat(mSecondTitle,
                "translationY", -40, 0);
        mDownAnima_second.setDuration(400);
    }

    /**
     * 焦点移动动画
     * @Description 焦点移动动画
     * @param isHasFocus
     */
    public void focusChangeAnimal(boolean isHasFocus) {
        // The opposite pair is stopped first. Each start() begins from its own fixed start
        // value, wherever the other pair left off.
        if (isHasFocus && mUpAnima_main != null) {
            mDownAnima_main.cancel();
            mDownAnima_second.cancel();
            mUpAnima_main.start();
            mUpAnima_second.start();
        } else if (!isHasFocus && mDownAnima_main != null) {
            mUpAnima_main.cancel();
            mUpAnima_second.cancel();
            mDownAnima_main.start();
            mDownAnima_second.start();
        }
        // Each title that exists scrolls its marquee only while the block has focus.
        if (mMainTitle != null) {
            mMainTitle.setMarquee(isHasFocus);
        }
        if (mSecondTitle != null) {
            mSecondTitle.setMarquee(isHasFocus);
        }
    }
    
    /**
     * 
     * @Description 设置主副标题，默认主标题在上，副标题在下
     * @param mainTitle 主标题
     * @param secondTitle 副标题
     */
    public void setTextTitle(String mainTitle,String secondTitle) {
        if (mMainTitle != null) {
            mMainTitle.setText(mainTitle);
        }
        if (mSecondTitle != null) {
            mSecondTitle.setText(secondTitle);
        }
    }
    
    /**
     * 
     * @Description 设置主标题
     * @param mainTitle 主标题
     */
    public void setTextTitle(String mainTitle) {
        if (mMainTitle != null) {
            mMainTitle.setText(mainTitle);
        }
    }
    
    /**
     * The inflation form creates no titles or animators, so both setTextTitle overloads and
     * focusChangeAnimal do nothing on a view built this way.
     */
    public FocusView_TwoText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    

}
