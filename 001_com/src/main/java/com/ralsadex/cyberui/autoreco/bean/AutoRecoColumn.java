/*
 * Holds one recommended column and counts it valid only when that column is non-null and passes
 * its own check; it never supplies error text, returning null.
 */
package com.ralsadex.cyberui.autoreco.bean;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;

//自动推荐的栏目
public class AutoRecoColumn implements Checkable {
    private ColumnsTabBean column;
    private int error_code = -1;

    public ColumnsTabBean getColumn() {
        return column;
    }

    @Override
    public boolean check() {
        if ( column != null && column.check() ) {
            return true;
        }
        return false;
    }

    @Override
    public String dumperrinfo() {
        return null;
    }
}
