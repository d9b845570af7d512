/*
 * Single-method callback that receives a block's model as an Object.
 */
package com.ralsadex.cyberui.status.controlpanel;

public interface BlockGetFocusLongListener {

    public void blockGetFocusLong(Object model);
}
