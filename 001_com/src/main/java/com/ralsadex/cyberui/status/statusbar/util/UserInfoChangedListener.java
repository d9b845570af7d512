/*
 * Callback that takes a MemberUserInfo through userInfoChange.
 */
package com.ralsadex.cyberui.status.statusbar.util;

public interface UserInfoChangedListener {
    void userInfoChange(MemberUserInfo userInfo);
}
