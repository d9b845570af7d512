package com.ralsadex.cyberui.subject.expose.base;

/**
 * 曝光数据基类
 */
public class BaseExposeBean {
}
