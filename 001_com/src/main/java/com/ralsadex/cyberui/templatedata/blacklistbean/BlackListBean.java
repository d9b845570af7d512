/*
 * Blacklist response: the list of blocked apps and an error code, with a Checkable test.
 */
package com.ralsadex.cyberui.templatedata.blacklistbean;

import com.ralsadex.cyberui.middleware.util.Checkable;

import java.util.List;

/**
 * black list 数据
 *
 */
public class BlackListBean implements Checkable {
    public List<BlackListAppBean> black_list = null;
    public int error_code;

    @Override
    public boolean check() {
        // An empty list passes the check. Only a null list fails it.
        return black_list != null;
    }
}
