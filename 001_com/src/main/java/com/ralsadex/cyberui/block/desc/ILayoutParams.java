/*
 * A getter and setter pair for storing and reading an object's BaseBlockView.LayoutParams.
 */
package com.ralsadex.cyberui.block.desc;

import com.ralsadex.cyberui.block.base.BaseBlockView;

public interface ILayoutParams {


    void setBaseLayoutParams(BaseBlockView.LayoutParams layoutParams);

    BaseBlockView.LayoutParams getBaseLayoutParams();
}
