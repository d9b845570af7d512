/*
 * Static helpers for walking and measuring views: a recursive search for the first view of a given
 * class, direct-child lookups on a ViewGroup, and left and right padding reads that respect
 * right-to-left locales.
 */
package com.ralsadex.mlauncher.subject.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

public class ViewUtils {

      /**
       * Depth-first pre-order search: the view itself is tested first, then each child subtree in
       * index order, so the first match in that order is returned, or null if none.
       */
      public static View findTargetView(View view,Class<?> targetClazz){
          if(targetClazz.isInstance(view)){
              return view;
          }
          if(view instanceof ViewGroup){
              for (int i = 0;i<((ViewGroup)view).getChildCount();i++){
                  View target = findTargetView(((ViewGroup) view).getChildAt(i),targetClazz);
                  if(target != null){
                      return target;
                  }
              }
          }
          return null;
      }

      /**
       * Checks direct children only and compares identity; a view nested deeper, or absent, gives
       * -1.
       */
      public static int getChildIndex(View targetView,ViewGroup viewGroup){
          for (int i=0;i<viewGroup.getChildCount();i++){
              if(viewGroup.getChildAt(i) == targetView){
                  return i;
              }
          }
          return -1;
      }

      /**
     * 获取view的左边padding的值。注意，这里处理了RTL语言的情况。
     */
    public static int getViewPaddingLeft(View v) {
        boolean isRTL = false;
        // Text direction comes from the default locale, not from the view's own layout direction;
        // before API 19 the layout is always treated as left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;

        int leftStart = v.getPaddingStart();
        int leftEnd = v.getPaddingEnd();
        if (isRTL) {
            // In right-to-left layouts the left side is the end side. A relative padding of 0
            // falls back to the absolute left padding, so a relative value of 0 cannot override
            // it.
            return leftEnd != 0 ? leftEnd : v.getPaddingLeft();
        } else {
            return leftStart != 0 ? leftStart : v.getPaddingLeft();
        }
    }

    /**
     * 获取view的右边padding的值。注意，这里处理了RTL语言的情况。
     */
    public static int getViewPaddingRight(View v) {
        boolean isRTL = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;

        int rightStart = v.getPaddingStart();
        int rightEnd = v.getPaddingEnd();
        if (isRTL) {
            // Mirror of the left case: in right-to-left layouts the right side is the start side.
            return rightStart != 0 ? rightStart : v.getPaddingRight();
        } else {
            return rightEnd != 0 ? rightEnd : v.getPaddingRight();
        }
    }

    /**
     * 是否是viewGroup的子view
     */
    public static boolean isChild(View view,ViewGroup viewGroup){
        // Same direct-child identity check as getChildIndex, returning whether the index would be
        // non-negative.
        boolean isChild = false;
        for(int i = 0; i< viewGroup.getChildCount();++i){
            if(viewGroup.getChildAt(i) == view){
                isChild = true;
                break;
            }
        }
        return isChild;
    }
}
