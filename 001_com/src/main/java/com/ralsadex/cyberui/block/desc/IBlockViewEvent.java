/*
 * A callback with one method that receives an IBlockView.
 */
package com.ralsadex.cyberui.block.desc;

public interface IBlockViewEvent {

    void onYongDaoExposed(IBlockView blockView);

}
