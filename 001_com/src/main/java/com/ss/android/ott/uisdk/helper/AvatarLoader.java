/*
 * Passes round = true to AuthorAvatarHelper.loadAvatar, which sets a corner radius of at least 500
 * before loading the avatar URL.
 */
package com.ss.android.ott.uisdk.helper;

import com.ss.android.ott.uisdk.bean.UserInfoBean;
import com.ss.android.ott.uisdk.widget.AsyncImageView;

/** Shows a user's avatar, round. */
public class AvatarLoader {
    public static void bind(UserInfoBean user, AsyncImageView view) {
        AuthorAvatarHelper.loadAvatar(user, view, true);
    }
}
