/*
 * Contract for a callback that reports a version code and receives updated control data.
 */
package bi.com.tcl.bi.interfaces;

import com.ralsadex.bi.plugin.bean.ControlBean;

public interface IProjectControlCallBack {
    int getVersionCode();

    void onControlInfoUpdate(ControlBean.DataBean dataBean);
}
