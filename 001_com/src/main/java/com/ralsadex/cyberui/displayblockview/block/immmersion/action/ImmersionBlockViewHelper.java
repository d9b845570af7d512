/*
 * Holds one ImmersionBlockView and the BlockBean last set for it, and forwards click key codes to
 * that view, so item views sharing this helper reach both.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.action;

import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public class ImmersionBlockViewHelper {

  private ImmersionBlockView mImmersionBlockView;
  /**
   * Null until setBlockBean is called.
   */
  private BlockBean mBlockBean;

  public ImmersionBlockViewHelper(ImmersionBlockView immersionBlockView) {
    this.mImmersionBlockView = immersionBlockView;
  }

  public BlockBean getBlockBean() {
    return mBlockBean;
  }

  public void setBlockBean(BlockBean blockBean) {
    this.mBlockBean = blockBean;
  }

  public void click(String keyCode){
    // A null view makes click a no-op.
    if (mImmersionBlockView != null) {
      mImmersionBlockView.click(keyCode);
    }
  }
}
