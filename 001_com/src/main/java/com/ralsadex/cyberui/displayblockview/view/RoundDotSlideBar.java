/*
 * Builds a horizontal row of dot ImageViews with one selected index, and can attach itself to a
 * given parent at the bottom-right. Callers set the count with setDotCount and then call draw() to
 * create the dots. After that, setSelect followed by changedraw moves the focus drawable to the
 * new index and gives the unfocused one to the index before it.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.displayblockview.R;

public class RoundDotSlideBar extends LinearLayout {

    private Context mContext;

    // 选中
    private int selectIndex = 0;
    // dot长度
    private int dotCount;

    public RoundDotSlideBar(Context context) {
        // No parent is passed, so the bar is not attached anywhere.
        this(context,null,null);
    }


    public RoundDotSlideBar(Context context, AttributeSet attrs, ViewGroup viewGroup) {
        super(context, attrs);
        mContext = context;
        init(context,viewGroup);
    }

    public void setDotCount(int count){
        dotCount = count;
    }

    public int getDotCount(){
        return dotCount;
    }
    private void init(Context context, ViewGroup viewGroup){

        //FrameLayout布局参数类型
        FrameLayout.LayoutParams mParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);

        // Raw pixels: 18 px of space on the right and bottom.
        setPadding(0,0,18,18);

        if (viewGroup != null) {
            // Attached during construction with FrameLayout params, so it sits at the bottom-right
            // when the parent is a FrameLayout.
            viewGroup.addView(this,mParams);
        }

        setOrientation(LinearLayout.HORIZONTAL);//水平排列
        setGravity(Gravity.BOTTOM);

    }

    /**
     * 设置选中
     * @param index 选中的下标
     */
    public void setSelect(int index){
        selectIndex = index;
    }

    public int getSelect(){
        return selectIndex;
    }

    public int getPreSelectIndex(){
        // Wraps backwards: with 4 dots, index 0 gives 3. It throws ArithmeticException when
        // dotCount is 0.
        return  ((selectIndex-1)+dotCount) % dotCount;
    }

    public void changedraw(){
        ImageView imageView = (ImageView) getChildAt(selectIndex);
        if(null != imageView){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.slide_show_point_focus));
        }

        // Only the dot just before the new index is reset, so this matches a selection that
        // advanced by one, wrapping from last to first.
        imageView = (ImageView) getChildAt(getPreSelectIndex());
        if(null != imageView){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.slide_show_point_notfocus));
        }
    }

    /**
     * 画小球小圆点
     */
    public void draw(){
        // Appends to existing children, so each call adds dotCount more dots.
        for (int i=0;i<dotCount;i++){
            ImageView imageView = new ImageView(mContext);
            if(i==selectIndex){//选中
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.slide_show_point_focus));
            }else{
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.slide_show_point_notfocus));
            }

            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5);
            imageView.setLayoutParams(params);
            imageView.setPadding(8,0,0,0);

            addView(imageView);
        }
    }

}
