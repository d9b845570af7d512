package com.ss.android.ott.uisdk.helper;

import android.text.TextUtils;

import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.bean.UserInfoBean;
import com.ss.android.ott.uisdk.widget.AsyncImageView;

/** Authors' avatars, and whether a video was opened from an author's page. */
public class AuthorAvatarHelper {
    private static final String AUTHOR_CATEGORY = "author";

    public static void loadAvatar(UserInfoBean user, AsyncImageView view, boolean round) {
        if (view == null) {
            return;
        }
        if (round) {
            view.setRoundRadius(Math.max(view.getLayoutParams() == null ? 0 : view.getLayoutParams().width, 1000) / 2);
        }
        view.setUrl(user == null ? null : user.avatarUrl);
    }

    /** Videos listed on an author's page carry the "author" category. */
    public static boolean isPersonalStream(StreamBean bean) {
        return bean != null && TextUtils.equals(AUTHOR_CATEGORY, bean.businessModel.category_name);
    }

    public static boolean isFromProfile(StreamBean bean) {
        return isPersonalStream(bean);
    }
}
