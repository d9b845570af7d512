/*
 * Supplies BrowseSupportFragment with a new WrapperRowsSupportFragment on each call and ignores
 * the row object it is given.
 */
package androidx.leanback;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.WrapperRowsSupportFragment;

public class WrapperListRowFragmentFactory extends BrowseSupportFragment.FragmentFactory<WrapperRowsSupportFragment> {
    @Override
    public WrapperRowsSupportFragment createFragment(Object rowObj) {
        return new WrapperRowsSupportFragment();
    }
}
