/*
 * Reports a fragment's enter or exit animation as events. Start, every frame update and end each
 * allocate an Event tagged with the isEnter flag and post it through the fragment, when that
 * fragment is an EventPublisher. At the end it also sets the fragment view's visibility. The
 * fragment is held weakly, so the listener does not keep it alive.
 */
package android.tcl.cyberui.provider.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.tcl.cyberui.provider.event.CyberEvent50;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.event.EventPublisher;
import android.tcl.cyberui.provider.util.LogUtil;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class FragmentAnimatorListenerAdapter extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {

    public static final String TAG = FragmentAnimatorListenerAdapter.class.getSimpleName();

    private final boolean isEnter;
    /**
     * Every callback re-reads this reference; once the fragment is collected, start and end return
     * early and updates reach no publisher.
     */
    private WeakReference<Fragment> mFragmentRef;

    public FragmentAnimatorListenerAdapter(Fragment fragment, boolean isEnter) {
        this.mFragmentRef = new WeakReference<>(fragment);
        this.isEnter = isEnter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The fragment manager's own listener stays: its end completes the switch, which the
        // fragment needs to be resumed.
        if (mFragmentRef.get() == null || mFragmentRef.get().getView() == null) {
            return;
        }
        Event event = Event.alloc(CyberEvent50.ACTION_FRAGMENT_ANIM_START, true);
        event.getBundle().putBoolean(CyberEvent50.KEY_ANIM_ENTER, isEnter);
        postEvent(event);
    }

    private void postEvent(Event event) {
        // A cleared reference gives null, which fails instanceof, so nothing is posted.
        Fragment fragment = mFragmentRef.get();
        if (fragment instanceof EventPublisher) {
            ((EventPublisher) fragment).postEvent(event);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Posted on every frame with no fragment check, carrying the animated value, the animated
        // fraction and the total duration so that receivers can follow progress.
        Event event = Event.alloc(CyberEvent50.ACTION_FRAGMENT_ANIM_UPDATE, true);
        Bundle bundle = event.getBundle();
        bundle.putBoolean(CyberEvent50.KEY_ANIM_ENTER, isEnter);
        CyberEvent50.putObject(bundle, CyberEvent50.KEY_ANIMATED_VALUE,
                animation.getAnimatedValue());
        bundle.putFloat(CyberEvent50.KEY_ANIM_FRACTION, animation.getAnimatedFraction());
        bundle.putLong(CyberEvent50.KEY_ANIM_DURATION, animation.getDuration());
        postEvent(event);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Fragment fragment = mFragmentRef.get();
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        // Only a finished enter on a fragment that is not hidden leaves the view shown; an exit,
        // or an enter on a hidden fragment, ends with the view GONE.
        fragment.requireView().setVisibility(isEnter && !fragment.isHidden() ? View.VISIBLE :
                View.GONE);

        Event event = Event.alloc(CyberEvent50.ACTION_FRAGMENT_ANIM_END, true);
        event.getBundle().putBoolean(CyberEvent50.KEY_ANIM_ENTER, isEnter);
        postEvent(event);
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancelling an Animator also calls onAnimationEnd afterwards, so visibility and the end
        // event are still handled there.
        LogUtil.d(TAG, "enter = " + isEnter + " " + hashCode());
    }
}
