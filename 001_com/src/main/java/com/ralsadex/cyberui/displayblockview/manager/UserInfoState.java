/*
 * Holds one process-wide VIP list, which VipCardViewModel refills and copies while holding a lock
 * on the list itself.
 */
package com.ralsadex.cyberui.displayblockview.manager;

import com.ralsadex.cyberui.displayblockview.bean.VipTypeBean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoState {

    public static final List<VipTypeBean> vips = new ArrayList<>();

}
