/*
 * Result of a column classification request: the columns list, a separate column_list, paging
 * info, an error code and a flag asking whether recommendations should be requested.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import com.ralsadex.cyberui.middleware.Checkable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ClassifyBean implements Checkable {
    public List<ColumnsTabBean> columns = new ArrayList<ColumnsTabBean>();
    /**
     * Starts at -1.
     */
    private int error_code = -1;
    private String i18n_url = "";
    private boolean has_next = false;
    private int total_size = 0;
    /**
     * Kept apart from columns; check and getGuideEventType read only columns.
     */
    private List<ColumnsTabBean> column_list;
    private boolean is_need_request_recommend;

    public boolean isIs_need_request_recommend() {
        return is_need_request_recommend;
    }

    public void setIs_need_request_recommend(boolean is_need_request_recommend) {
        this.is_need_request_recommend = is_need_request_recommend;
    }

    public boolean getHasNext() {
        return has_next;
    }

    public int getTotalSize() {
        return total_size;
    }

    @Override
    public String dumperrinfo() {
        return null;
    }

    /**
     * Stops at the first column whose own check fails; an empty list passes.
     */
    @Override
    public boolean check() {
        for (ColumnsTabBean columnsTabBean : columns) {
            if (!columnsTabBean.check()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first event type other than -1, skipping null entries, or -1 when none is found.
     */
    public int getGuideEventType() {
        if (columns != null) {
            for (ColumnsTabBean columnsTabBean : columns) {
                if (columnsTabBean != null) {
                    int type = columnsTabBean.getEvent_type();
                    if (type != -1) {
                        return type;
                    }
                }
            }
        }
        return -1;
    }

    public void setColumn_list(List<ColumnsTabBean> column_list) {
        this.column_list = column_list;
    }

    @Nullable
    public List<ColumnsTabBean> getColumn_list() {
        return column_list;
    }
}
