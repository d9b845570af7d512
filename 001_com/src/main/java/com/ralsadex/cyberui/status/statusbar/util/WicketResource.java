/*
 * Holds a wicket response: its id, an error code, start and end times, and a list of WicketBean
 * entries, with check() judging validity from the error code alone.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import com.ralsadex.cyberui.middleware.util.Checkable;

import java.util.List;

public class WicketResource implements Checkable{
    private int wicket_id;
    /**
     * Defaults to 0, so a resource whose code was never set fails check().
     */
    private int error_code = 0;
    private long start_time;
    private long end_time;
    private List<WicketBean> wicket_res;

    public int getWicket_id() {
        return wicket_id;
    }

    public void setWicket_id(int wicket_id) {
        this.wicket_id = wicket_id;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public List<WicketBean> getWicket_res() {
        return wicket_res;
    }

    public void setWicket_res(List<WicketBean> wicket_res) {
        this.wicket_res = wicket_res;
    }

    @Override
    public boolean check() {
        // Only the code 1000 passes; the times and the list are not inspected, so a passing
        // resource may still carry a null or empty wicket_res.
        return error_code == 1000;
    }
}
