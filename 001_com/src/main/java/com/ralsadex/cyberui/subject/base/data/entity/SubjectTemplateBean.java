/*
 * Wraps the top-level response: an error code string and the topic array.
 */
package com.ralsadex.cyberui.subject.base.data.entity;

/** 专题模板bean */
public class SubjectTemplateBean {
	private String error_code;
	private SubjectBean[] topic;// structure, 专题内容数组

	/**
	 * 获得所有专题
	 * @return SubjectBean[]
	 */
	public SubjectBean[] getTopic() {
		return topic;
	}
	
	/**
	 * 获得第一个专题
	 * @return SubjectBean[0]
	 */
	public SubjectBean getDefaultTopic(){
		// Returns null for a null or empty topic array, so callers must check the result before
		// using it.
		if(topic != null && topic.length> 0){
			return this.topic[0];
		}
		return null;
	}
	
	public String getError() {
		return error_code;
	}
}
