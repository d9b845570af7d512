/*
 * Builds an AnimatorSet around one main animator, adding clones of it aimed at other objects to
 * play with, before or after it, plus plain delays. The with, before and after calls only record
 * Target entries, each screened by an optional integer filter on its relation type.
 * applyAnimatorSet later turns those entries into AnimatorSet.Builder calls, in the order they
 * were recorded. reserve instead runs a zero-length clone backwards on each recorded object.
 */
package android.tcl.cyberui.provider.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.tcl.cyberui.provider.util.Filter;
import android.tcl.cyberui.provider.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AnimatorRequest {
    private static final String TAG = AnimatorRequest.class.getSimpleName();
    public static final int TYPE_WITH = 1;
    public static final int TYPE_BEFORE = 2;
    public static final int TYPE_AFTER = 3;

    /**
     * Created on the first append, even when the filter then drops that entry, so it can be
     * non-null and still empty.
     */
    private List<Target> mTargets;
    private final Animator mTargetAnimator;
    /**
     * When null, every relation is kept; otherwise only relation types for which accept returns
     * true are recorded.
     */
    private Filter<Integer> mOpFilter;

    public AnimatorRequest(Animator targetAnimator) {
        this.mTargetAnimator = targetAnimator;
    }

    public AnimatorRequest(Animator targetAnimator, Filter<Integer> opFilter) {
        this.mTargetAnimator = targetAnimator;
        this.mOpFilter = opFilter;
    }

    public AnimatorRequest with(Object obj) {
        return appendTarget(obj, TYPE_WITH, 0);
    }

    public AnimatorRequest after(Object obj) {
        return appendTarget(obj, TYPE_AFTER, 0);
    }

    /**
     * A null object marks a pure delay, which applyAnimatorSet maps to builder.after(long); for
     * example, after(200) delays the main animator by 200 ms from the set's start.
     */
    public AnimatorRequest after(long duration) {
        return appendTarget(null, TYPE_AFTER, duration);
    }

    public AnimatorRequest before(Object obj) {
        return appendTarget(obj, TYPE_BEFORE, 0);
    }

    private AnimatorRequest appendTarget(Object obj, int type, long delay) {
        if (mTargets == null) {
            mTargets = new ArrayList<>();
        }
        if (mOpFilter == null || mOpFilter.accept(type)) {
            mTargets.add(new Target(obj, type, delay));
        }
        return this;
    }

    /**
     * Each object target gets its own clone of the main animator with only the target swapped, so
     * the main animator keeps its own target. For example, with(a).after(300) becomes
     * play(main).with(clone on a).after(300). WITH and BEFORE entries with a null object are
     * skipped.
     */
    public AnimatorSet.Builder applyAnimatorSet(AnimatorSet animatorSet) {
        AnimatorSet.Builder builder = animatorSet.play(mTargetAnimator);
        if (mTargets == null) {
            return builder;
        }
        for (Target target : mTargets) {
            switch (target.type) {
                case TYPE_WITH:
                    if (target.obj != null) {
                        Animator animator = mTargetAnimator.clone();
                        animator.setTarget(target.obj);
                        builder.with(animator);
                    }
                    break;
                case TYPE_BEFORE:
                    if (target.obj != null) {
                        Animator animator = mTargetAnimator.clone();
                        animator.setTarget(target.obj);
                        builder.before(animator);
                    }
                    break;
                case TYPE_AFTER:
                    if (target.obj == null) {
                        builder.after(target.delay);
                    } else {
                        Animator animator = mTargetAnimator.clone();
                        animator.setTarget(target.obj);
                        builder.after(animator);
                    }
                    break;
                default:
                    break;
            }
        }
        return builder;
    }

    public void reserve() {
        if (mTargetAnimator == null || mTargets == null) {
            LogUtil.e(TAG, "targetAnimator or target is null!");
            return;
        }
        // A duration of 0 makes the reverse jump straight back to the start values.
        Animator animator = mTargetAnimator.clone();
        animator.setDuration(0);
        for (Target target : mTargets) {
            // Only a ValueAnimator clone can be reversed here; a null object or another animator
            // type is logged, and the loop goes on to the next entry.
            if (target.obj == null || !(animator instanceof ValueAnimator)) {
                LogUtil.e(TAG, "reserve failed: " + animator);
                continue;
            }
            ValueAnimator valueAnimator = (ValueAnimator) animator;
            // Listeners that clone copied from the main animator are removed, so the reverse does
            // not fire them.
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.setTarget(target.obj);
            valueAnimator.reverse();
        }
    }

    /**
     * One recorded relation: the object to animate (null for a pure delay), one of the TYPE_
     * constants, and a delay that only pure delays use.
     */
    static class Target {
        public Object obj;
        public int type;
        public long delay;

        public Target(Object obj, int type, long delay) {
            this.obj = obj;
            this.type = type;
            this.delay = delay;
        }
    }
}
