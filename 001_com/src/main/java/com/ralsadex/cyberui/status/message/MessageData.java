/*
 * Describes one message shown in the status area: how to launch its target, its title and text,
 * and links to the MessageBean and database record it came from. Objects are filled by a
 * constructor or by setters and carry no logic of their own.
 */
package com.ralsadex.cyberui.status.message;

public class MessageData {
	//包名
	private String packageName;
	//入口activity名称
	private String activityName;
	/*打开动作类型，参考android.content.Intent，
	 *其中Intent 为浏览器打开动作
	 *Service 为Service 打开动作
	 *Broadcase 为Broadcase打开动作
	 *类型在预置数据中查询
	 *Intent.setAction(String action);
	 */
	private String open_type;
	/*打开动作值，参考android.content.Intent，
	 *open_type为Intent 时的Action
	 *open_type为Service时的包名+“#”+Service 名称
	 *open_type为Broadcase时的广播名称
	 *Intent.setAction(String action);
	 */
	private String open_value;
	// app data启动lancher时附加的数据，多个之间用“#”分隔
	private String app_data;
	//图标编号
	private int iconNum;
	//rowid
	private long rowid;
	//Message标题
	private String messageTitle;
	//Message内容
	private String messageContent;
	//消息添加删除刷新标识
	private Boolean message_add;
	//消息生成时间
	private String createTime;
	//消息实体
	private MessageBean messageBean;
	//MessageDB
	private C2DMMessageForDB c2DMMessageForDB;

	/**
	 * Leaves every field at its default: references null, iconNum 0, rowid 0, and the Boolean
	 * message_add null.
	 */
	public MessageData(){}

	/**
	 * createTime, messageBean and the database record stay null until their setters run, so set
	 * createTime before sorting with ComparatorMSG.
	 */
	public MessageData(String packageName, String activityName,
			String open_type, String open_value, String app_data, int iconNum,
			long rowid, String messageTitle, String messageContent,
			Boolean message_add) {
		super();
		this.packageName = packageName;
		this.activityName = activityName;
		this.open_type = open_type;
		this.open_value = open_value;
		this.app_data = app_data;
		this.iconNum = iconNum;
		this.rowid = rowid;
		this.messageTitle = messageTitle;
		this.messageContent = messageContent;
		this.message_add = message_add;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getOpen_type() {
		return open_type;
	}
	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}
	public String getOpen_value() {
		return open_value;
	}
	public void setOpen_value(String open_value) {
		this.open_value = open_value;
	}
	/**
	 * Returns the raw string, and splitting it on "#" into separate values is left to the caller.
	 */
	public String getApp_data() {
		return app_data;
	}
	public void setApp_data(String app_data) {
		this.app_data = app_data;
	}
	public int getIconNum() {
		return iconNum;
	}
	public void setIconNum(int iconNum) {
		this.iconNum = iconNum;
	}
	/**
	 * Rowid is a long here while MessageBean keeps an int, so copying it into a bean needs a
	 * narrowing cast.
	 */
	public long getRowid() {
		return rowid;
	}
	public void setRowid(long rowid) {
		this.rowid = rowid;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	/**
	 * The value is boxed and can be null, as the no-arg constructor leaves it, so unboxing it in a
	 * condition would then throw.
	 */
	public Boolean getMessage_add() {
		return message_add;
	}
	public void setMessage_add(Boolean message_add) {
		this.message_add = message_add;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}
	public C2DMMessageForDB getC2DMMessageForDB() {
		return c2DMMessageForDB;
	}
	/**
	 * The parameter differs from the field only in letter case, so the assignment reaches the
	 * field without this.
	 */
	public void setC2DMMessageForDB(C2DMMessageForDB c2dmMessageForDB) {
		c2DMMessageForDB = c2dmMessageForDB;
	}


}
