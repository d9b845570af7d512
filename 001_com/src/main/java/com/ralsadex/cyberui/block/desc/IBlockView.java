/*
 * Describes a block child: access to its BaseBlockView, View-style geometry methods, and an
 * avoidOuterExposed flag.
 */
package com.ralsadex.cyberui.block.desc;

import android.view.ViewGroup;

import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;

public interface IBlockView extends IVoiceCornerView {

    BaseBlockView getBlockView();

    ViewGroup.LayoutParams getLayoutParams();

    void layout(int l, int t, int r, int b);

    int getTop();

    int getHeight();

    boolean avoidOuterExposed();
}
