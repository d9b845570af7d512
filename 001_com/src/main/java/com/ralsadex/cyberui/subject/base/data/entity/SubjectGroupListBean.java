/*
 * Holds one titled group inside a topic, with a style string and its own resource array. The
 * getter and setter share one array reference, so a change made through either one is seen by
 * both.
 */
package com.ralsadex.cyberui.subject.base.data.entity;

public class SubjectGroupListBean {
	private String group_title;
	private String group_style;
	private SubjectResourceBean[] group_res;

	public String getGroupTitle() {
		return group_title;
	}

	public void setGroupTitle(String group_title) {
		this.group_title = group_title;
	}

	public String getGroupStyle() {
		return group_style;
	}

	public SubjectResourceBean[] getGroupRes() {
		return group_res;
	}

	public void setGroupRes(SubjectResourceBean[] group_res) {
		this.group_res = group_res;
	}
}
