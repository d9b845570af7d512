/*
 * Item animator for the controller's insert. Newly added rows fade in while sliding down from 100
 * pixels above their place. Moved rows slide from their old vertical position to the new one. Both
 * kinds of animation last 800 ms and use the same easing curve.
 */
package com.ralsadex.cyberui.autoreco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

/**
 * 自动添加的Tab动画类
 */
public class AutoRecoColumnItemAnimator extends DefaultItemAnimator {

    private static final String TAG = "AutoColumnItemAnimator";
    /**
     * The controller also uses this value to time restoring the original animator, waiting twice
     * this long.
     */
    public static final int ANIM_ADD_DURATION = 800;


    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "animateAdd: holder " + holder);

        // Each added holder gets its own animator set; calling dispatchAddFinished when it ends
        // tells RecyclerView that the add is done.
        if (holder != null && holder.itemView != null) {
            //使用属性动画给holder的view设置动画
            AnimatorSet animatorSet = new AnimatorSet();

            //透明度值从0到1
            ObjectAnimator translateDown = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0, 1f);
            // y方向位移 从-100表面恢复原位
            ObjectAnimator tranlateY = ObjectAnimator.ofFloat(holder.itemView, "translationY", -100, 0);

            animatorSet.setInterpolator(getEaseCubicInterpolator());

            animatorSet.setDuration(ANIM_ADD_DURATION);
            animatorSet.playTogether(translateDown, tranlateY);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchAddFinished(holder);
                }
            });
            animatorSet.start();
        }
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Log.d(TAG, "animateMove: holder " + holder + ",fromX " + fromX + ",fromY " + fromY + ",toX " + toX + ",toY " + toY);

        if (holder != null && holder.itemView != null) {
            // Starts offset by the move distance and eases to 0, so the view appears at its old
            // place and slides to the new one. Moving from y 100 to y 300 starts at translation
            // -200. Only Y is animated, and any X change is ignored.
            ObjectAnimator tranlateY = ObjectAnimator.ofFloat(holder.itemView, "translationY", -(toY - fromY), 0);
            tranlateY.setInterpolator(getEaseCubicInterpolator());
            tranlateY.setDuration(ANIM_ADD_DURATION);
            tranlateY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchMoveFinished(holder);
                }
            });
            tranlateY.start();
            return true;
        } else {
            // Without a view, the move falls back to DefaultItemAnimator.
            return super.animateMove(holder, fromX, fromY, toX, toY);
        }
    }

    /**
     * Creates a new interpolator for each animation, with the same four curve values for adds and
     * moves.
     */
    private EaseCubicInterpolator getEaseCubicInterpolator() {
        return new EaseCubicInterpolator(0.16f, 1, 0.3f, 1);
    }
}
