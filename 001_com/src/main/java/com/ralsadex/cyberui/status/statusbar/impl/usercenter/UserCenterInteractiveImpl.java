/*
 * Adapts UserCenterInteractiveUtil to the UserCenterInteractive interface. Each caller listener is
 * wrapped in a UserInfoChangedListenerWrapper, and that wrapper is what gets registered with the
 * util. The wrapper turns every MemberUserInfo into a MemberUserInfoImpl before passing it on.
 * mListeners remembers the wrappers so that a later remove can find the exact object registered
 * for a given listener. Reads of user info and requests for detail info are passed straight to the
 * util.
 */
package com.ralsadex.cyberui.status.statusbar.impl.usercenter;

import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserInfoChangedListener;
import com.ralsadex.cyberui.statusbar.UserCenterInteractive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserCenterInteractiveImpl implements UserCenterInteractive {

    /**
     * Created on the first add; still null means nothing was ever registered. It is changed only
     * inside synchronized blocks.
     */
    private List<UserInfoChangedListenerWrapper> mListeners;
    private final UserCenterInteractiveUtil mUtil;

    public UserCenterInteractiveImpl(UserCenterInteractiveUtil util) {
        mUtil = util;
    }


    @Override
    public void addUserInfoListener(OnUserInfoChangedListener li) {
        // A null listener is ignored silently.
        if (li == null) {
            return;
        }
        if (null == mListeners) {
            mListeners = new ArrayList<UserInfoChangedListenerWrapper>();
        }
        // Duplicates are found by identity, so adding the same listener object twice registers
        // only one wrapper.
        if (null != findWrapper(li)) {
            // already added
            return;
        }
        UserInfoChangedListenerWrapper aw = new UserInfoChangedListenerWrapper(li);
        // The wrapper is registered with the util before it is stored, so the same wrapper object
        // can later be handed back to the util on removal.
        mUtil.addUserInfoListener(aw);
        synchronized (this) {
            mListeners.add(aw);
        }

    }

    /**
     * The search scans a copy taken under the lock, so a concurrent add or remove cannot disturb
     * the loop. It returns null when no wrapper holds this exact listener.
     */
    private UserInfoChangedListenerWrapper findWrapper(OnUserInfoChangedListener li) {
        List<UserInfoChangedListenerWrapper> copy;
        synchronized (this) {
            copy = new ArrayList<>(mListeners);
        }
        for (UserInfoChangedListenerWrapper wrapper : copy) {
            if (wrapper.mWrapper == li) {
                return wrapper;
            }
        }
        return null;
    }

    public void removerUserInfoListener(OnUserInfoChangedListener li) {
        if (li == null) {
            return;
        }
        if (null == mListeners) {
            return;
        }

        // An unknown listener gives null, and the call then does nothing.
        UserInfoChangedListenerWrapper wrapper = findWrapper(li);

        if (null != wrapper) {
            mUtil.removerUserInfoListener(wrapper);
            synchronized (this) {
                mListeners.remove(wrapper);
            }
        }
    }

    @Override
    public MemberInfo getUserinfo() {
        // This returns null until the util holds user info. Otherwise each call builds a new
        // wrapper around the util's current object.
        if (mUtil.userinfo == null) {
            return null;
        }
        return new MemberUserInfoImpl(mUtil.userinfo);
    }

    @Override
    public void getUserDetailInfo() {

        mUtil.getUserDetailInfo();
    }

    public static class MemberUserInfoImpl implements UserCenterInteractive.MemberInfo {

        private MemberUserInfo mInfo;

        public MemberUserInfoImpl(MemberUserInfo info) {
            mInfo = info;
        }

        @Override
        public String getLoginType() {
            return mInfo.getLogin_type();
        }

        @Override
        public String getExternalParams() {
            return mInfo.getExternal_params();
        }

        // is user login or not
        @Override
        public boolean isLogIn() {
            return mInfo.getIsLogIn();
        }

        @Override
        public String getHuanId() {
            return mInfo.getHuan_id();
        }

        /**
         * Two wrappers are equal when their MemberUserInfo objects are equal, so results of
         * separate getUserinfo calls can be compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            MemberUserInfoImpl that = (MemberUserInfoImpl)o;
            return mInfo.equals(that.mInfo);
        }

        @Override
        public int hashCode() {

            // The hash is built from mInfo alone, which keeps it consistent with equals.
            return Objects.hash(mInfo);
        }
    }

    static class UserInfoChangedListenerWrapper implements UserInfoChangedListener {

        OnUserInfoChangedListener mWrapper;

        public UserInfoChangedListenerWrapper(OnUserInfoChangedListener mWrapper) {
            this.mWrapper = mWrapper;
        }

        @Override
        public void userInfoChange(MemberUserInfo memberUserInfo) {
            // A wrapper holding a null listener ignores updates. A null info is passed on as null
            // rather than wrapped.
            if (mWrapper != null) {
                if (memberUserInfo != null) {
                    mWrapper.userInfoChange(new MemberUserInfoImpl(memberUserInfo));
                } else {
                    mWrapper.userInfoChange(null);
                }
            }

        }

    }

}
