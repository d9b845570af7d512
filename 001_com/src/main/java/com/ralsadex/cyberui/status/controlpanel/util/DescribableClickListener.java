/*
 * Callback that receives the item object behind a click.
 */
package com.ralsadex.cyberui.status.controlpanel.util;

public interface DescribableClickListener {
    void describableClick(Object itemObj);
}
