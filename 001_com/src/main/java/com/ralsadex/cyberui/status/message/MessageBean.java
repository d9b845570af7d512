/*
 * Carries one message record from the web side: how and how long to show it, when it expires, and
 * the flags used to add, change, delete or sync it. Each field is public and also has a plain
 * getter and setter that return or assign it with no checks, so both routes see the same value.
 */
package com.ralsadex.cyberui.status.message;

/**
 * message实体bean类
 */
public class MessageBean {
    //显示方式0：系统文本方式 / 1：自由方式,type 字段为1时有效
	public String disp_mode;
    //自由内容图文混排
	public String content_html;
    //自由方式消息显示位置left：左/right：右/center:中
	public String position;
    //0:系统消息，CPLD控制短信1：自由方式消息，HTML控制
	public String content_type;
    //内容
	public Content content;
    //消息循环显示次数,type字段为1时有效
	public int shownum;
    //第一循环显示完成切换消息间隔（秒）
	public int interval;
    //显示时长（毫秒）
	public int showtime;
    //消息失效日期
	public String failure_date;
    //0:消息  1:广告
	public String message_type;
   
    //WEB数据库记录号
	public int rowid;
    //标志位。1：此条消息添加；2：此条消息修改；3：此条消息删除；4：同步
	public int mark;
	//同步用
	public int info_id;
	//同步用，此条消息最新更新时间
	public String info_time;

	public int getRowid() {
		return rowid;
	}
	public void setRowid(int rowid) {
		this.rowid = rowid;
	}
	/**
	 * Returns the flag as stored; nothing here rejects values outside one to four.
	 */
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public int getInfo_id() {
		return info_id;
	}
	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}
	public String getInfo_time() {
		return info_time;
	}
	public void setInfo_time(String info_time) {
		this.info_time = info_time;
	}

	public String getDisp_mode() {
		return disp_mode;
	}
	public void setDisp_mode(String disp_mode) {
		this.disp_mode = disp_mode;
	}
	public String getContent_html() {
		return content_html;
	}
	public void setContent_html(String content_html) {
		this.content_html = content_html;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	/**
	 * Returns the held Content reference itself, so edits made through it change this bean's
	 * content.
	 */
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}
	public int getShownum() {
		return shownum;
	}
	public void setShownum(int shownum) {
		this.shownum = shownum;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	/**
	 * Showtime counts milliseconds but interval counts seconds, so an interval of 5 matches a
	 * showtime of 5000.
	 */
	public int getShowtime() {
		return showtime;
	}
	public void setShowtime(int showtime) {
		this.showtime = showtime;
	}
	/**
	 * The date stays a plain string, and no parsing or expiry check happens here.
	 */
	public String getFailure_date() {
		return failure_date;
	}
	public void setFailure_date(String failure_date) {
		this.failure_date = failure_date;
	}
	/**
	 * Type codes are strings such as "0" or "1", so compare them with equals rather than as
	 * numbers.
	 */
	public String getMessage_type() {
		return message_type;
	}
	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}
	
	


}
