package com.ralsadex.cyberui.status.statusbar.util;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;

/**
 * The member panel's data for the member-alert blocks of topic pages: a request of its own, made
 * when the signed-in user is known, that tells this util's panel listeners.
 */
public class SubjectMemberAlertUtil extends MemberRequestUtil {
    private static SubjectMemberAlertUtil instance;
    private final MyWorkerThread mThread = new MyWorkerThread("SubjectMemberAlertUtil");
    private final Runnable mReqTask = this::getMemberReq;

    public static synchronized SubjectMemberAlertUtil getIntance() {
        if (instance == null) {
            instance = new SubjectMemberAlertUtil();
        }
        return instance;
    }

    /** Asks for the user, and then for the panel; with refresh, the server is asked again. */
    public void getMemberInfoUserBean(boolean refresh) {
        if (refresh) {
            isServerReq = false;
        }
        getMemberInfoUserBean();
    }

    @Override
    public void getMemberInfoUserBean() {
        UserCenterInteractiveUtil util = UserCenterInteractiveUtil.getIntance(ContextUtil.getContext());
        util.addUserInfoListener(this);
        util.getUserDetailInfo();
    }

    @Override
    public void userInfoChange(MemberUserInfo userInfo) {
        setUserInfo(userInfo);
        if (!mThread.hasThead(mReqTask)) {
            mThread.post(mReqTask);
        }
    }
}
