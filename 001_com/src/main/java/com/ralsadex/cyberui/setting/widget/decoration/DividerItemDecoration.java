/*
 * RecyclerView decoration that draws the side_menu_divider drawable after each visible child:
 * below it in vertical mode, to its right in horizontal mode. getItemOffsets reserves the
 * drawable's intrinsic height or width on that side of every item, and onDraw paints the divider
 * into that gap beneath the items. The orientation, checked in setOrientation, picks both the side
 * that is reserved and the drawing path, so the two always agree.
 */
package com.ralsadex.cyberui.setting.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.setting.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Orientation values accepted by setOrientation.
         */
        public static final int HORIZONTAL_LIST = 0;
        public static final int VERTICAL_LIST = 1;
        private String TAG = DividerItemDecoration.class.getSimpleName();
        private Drawable mDivider;
        private int mOrientation;

        public DividerItemDecoration(Context mContext, int orientation ) {
            mDivider = mContext.getResources().getDrawable(R.drawable.side_menu_divider);
            setOrientation(orientation);
        }

        public void setOrientation(int orientation){
            // Only 0 or 1 are accepted, so the constructor also throws for any other value.
            if(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST){
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if(mOrientation == VERTICAL_LIST){
                drawVertical(c, parent);
            }
            else{
                drawHorizontal(c, parent);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent){
            // A vertical-mode divider spans the parent's width inside its left and right padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for(int i=0;i<childCount;i++){
                final View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                // The divider starts just past the child's bottom margin, e.g. child bottom 200,
                // margin 10 and drawable height 2 give y 210 to 212.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        public void drawHorizontal(Canvas c, RecyclerView parent){
                // A horizontal-mode divider spans the parent's full height inside its top and
                // bottom padding.
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();

                final int childCount = parent.getChildCount();
                for(int i=0;i<childCount;i++){
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // Starts just past the child's right margin and is as wide as the drawable's
                    // intrinsic width.
                    final int left = child.getRight() + params.rightMargin;
                    final int right = left + mDivider.getIntrinsicWidth();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }


        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if(mOrientation == VERTICAL_LIST){
                // The bottom inset equals the divider height, which leaves exactly the space
                // drawVertical fills below each item's margin.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
            else{
                // 在item右侧留出分割线的宽度
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

}
