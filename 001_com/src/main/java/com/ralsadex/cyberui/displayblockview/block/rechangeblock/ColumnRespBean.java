/*
 * Holds one reply of the column request: an error code, the last_vid to send back next time, and
 * the new column whose blocks refill the groups.
 */
package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;

public class ColumnRespBean {

    private int error_code;

    private String last_vid;

    /**
     * ReChangeBlockView treats a reply with a null column as a failed request.
     */
    private ColumnsTabBean column;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getLast_vid() {
        return last_vid;
    }

    public void setLast_vid(String last_vid) {
        this.last_vid = last_vid;
    }

    public ColumnsTabBean getColumn() {
        return column;
    }

    public void setColumn(ColumnsTabBean column) {
        this.column = column;
    }
}
