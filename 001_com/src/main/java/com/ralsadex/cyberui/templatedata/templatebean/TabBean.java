package com.ralsadex.cyberui.templatedata.templatebean;

/**
 * 每个tab对应的json格式
 */
public class TabBean extends BaseTabBean<BlockBean> {


}
