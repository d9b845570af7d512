/*
 * Single-method click callback that receives the clicked block's model as an Object.
 */
package com.ralsadex.cyberui.status.controlpanel;

public interface BlockItemClickListener {

    public void blockClick(Object model);
}
