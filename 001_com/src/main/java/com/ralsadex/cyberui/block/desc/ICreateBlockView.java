/*
 * A factory contract that builds a BlockView for a Context from one BlockBean.
 */
package com.ralsadex.cyberui.block.desc;

import android.content.Context;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public interface ICreateBlockView {
    BlockView createBlockView(Context context, BlockBean blockBean);
}
