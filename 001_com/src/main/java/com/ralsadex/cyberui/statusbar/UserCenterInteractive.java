package com.ralsadex.cyberui.statusbar;

/**
 * Instances come from IStatusbarApi.getUserCenterInteractive.
 */
public interface UserCenterInteractive {

    /**
     * 用户信息发生变化回调
     */
    interface OnUserInfoChangedListener {
        /**
         * Receives the new member info after each change.
         */
        void userInfoChange(MemberInfo memberInfo);
    }

    /**
     * 获取用户信息
     * @return 用户信息
     */
    MemberInfo getUserinfo();

    /**
     * 获取用户详细信息
     */
    public void  getUserDetailInfo();

    /**
     *
     * @param listener 登陆状态改变监听器
     */
    void addUserInfoListener(OnUserInfoChangedListener listener);

    /**
     * Login state, login type and external parameters of the current user.
     */
    interface MemberInfo{
        /**
         * 判断是不是登陆
         * @return 登陆返回true，反之false
         */
        boolean isLogIn();

        /**
         * 登陆类型
         * @return 登陆类型
         */
        String getLoginType();

        String getHuanId();

        /**
         * 外部参数
         * @return 参数
         */
        String getExternalParams();
    }
}
