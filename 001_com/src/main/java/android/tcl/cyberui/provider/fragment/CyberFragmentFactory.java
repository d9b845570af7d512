/*
 * Fragment factory that returns only CyberFragment instances; a class name resolving to any other
 * fragment type throws ClassCastException instead of being returned.
 */
package android.tcl.cyberui.provider.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

public class CyberFragmentFactory extends FragmentFactory {
    @NonNull
    @Override
    public CyberFragment instantiate(@NonNull ClassLoader classLoader,
            @NonNull String className) {
        // Instantiation itself is left to the base factory.
        final Fragment f = super.instantiate(classLoader, className);
        if (!(f instanceof CyberFragment)) {
            throw new ClassCastException("fragment class" + className + " is not a CyberFragment!");
        }
        return (CyberFragment) f;
    }
}
