/*
 * Holds one topic parsed from the server response: its id, title, description, template style, web
 * page address, backgrounds, resources, groups, tags and card background. Only the topic id has a
 * setter. The array getters return the stored arrays themselves, not copies. A getter returns null
 * when its field was never filled.
 */
package com.ralsadex.cyberui.subject.base.data.entity;

import com.ralsadex.mllauncher.mlcommon.data.bean.CardBackground;

/** 解析NET端返回专题模板数据 */
public class SubjectBean {
	private int topic_id;
	private String title;
	private String descr;
	private int template_style;
	private String html5_url;
	private SubjectBgBean[] background;
	private SubjectResourceBean[] resources;
	private SubjectGroupListBean[] group_list;
	private String[] tags;
	private CardBackground card_background;

	public int getTopicId() {
		return topic_id;
	}
	public void setTopicId(int topic_id) {
		this.topic_id = topic_id;
	}

	public String getTitle() {
		return title;
	}
	
	public String getDescr() {
		return descr;
	}

	public int getTemplateStyle() {
		return template_style;
	}

	/**
	 * Returns the html5_url field.
	 */
	public String getHtmlUrl() {
		return html5_url;
	}

	public SubjectBgBean[] getSubjectBg() {
		return background;
	}

	public SubjectResourceBean[] getResource() {
		return resources;
	}

	public SubjectGroupListBean[] getGroupList() {
		return group_list;
	}
	
	public String[] getTags() {
		return tags;
	}

	public CardBackground getCardBackground() {
		return card_background;
	}
}
