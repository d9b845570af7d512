/*
 * Lets a fragment-switch animator be told when its FragmentAnimConfig changes.
 */
package android.tcl.cyberui.provider.animation;

/**
 * <p>fragment switch animator</p>
 */
public interface FragmentAnimator {
    void onAnimConfigChanged(FragmentAnimConfig config);
}
