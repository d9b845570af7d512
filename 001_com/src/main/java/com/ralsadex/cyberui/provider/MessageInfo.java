/*
 * Plain data holder for one message, with public fields named after most Messages columns and
 * defaults such as empty strings and -1 for third and showTime.
 */
package com.ralsadex.cyberui.provider;

public class MessageInfo {
	public int id;
	public String name;
	public String type;
	public String text;
	public String url_pic;
	public String url_icon;
	public String behaver = "";//将要执行的操作
	public String action = "action";//动作即action
	public String package_name = "";//页面所在app的包名
	public String activity_name = "";//页面跳转名activity
	public String cmdInfo = "";
	public String action_uri = "";
	public String generatetime = "";//消息产生时间戳
	public String recTag = "";//消息上报结果标示
	public int third = -1;//消息类型标识——区分消息
	public String tabName = "";//tab页名称
	public long starttime;
	public long endtime;
	public int showTime = -1;
}
