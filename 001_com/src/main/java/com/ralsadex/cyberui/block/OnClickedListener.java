/*
 * Click callback handed the clicked view plus the block and resource beans for that click.
 */
package com.ralsadex.cyberui.block;

import android.view.View;

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

public interface OnClickedListener {

    void onClick( View v , BlockBean block , ResourceBean resource );
}
