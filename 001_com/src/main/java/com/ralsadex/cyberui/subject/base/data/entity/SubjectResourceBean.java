/*
 * Describes one clickable resource in a topic: its display text and images, playback and score
 * data, video details, and up to three action beans. getAction and getDefaultAction turn the click
 * and default action beans into BlockResourceAction objects through SubjectBlockActionBeanUtil,
 * and that step needs a Context. The two extra-parser getters wrap an action bean's extra map in a
 * TencentVideoBean.
 */
package com.ralsadex.cyberui.subject.base.data.entity;

import android.content.Context;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.subject.base.util.SubjectBlockActionBeanUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentVideoBean;

import java.util.Collections;
import java.util.Map;

public class SubjectResourceBean {
	// NET 端返回
	private int res_id;
	/**
	 * These fields start as empty strings: title, backup_url, date, score, statis_title,
	 * statis_type, vid and licence_id. Their getters return empty rather than null until something
	 * assigns them. The other string fields start as null.
	 */
	private String title = "";
	private String desc;
	private String type;
	private String url;
	private String hpic;
	private String backup_url = "";
	private String corner_img_url;
	// 享元对象
	private BlockResourceAction mAction = null;
	private BlockResourceAction mDefaultAction = null;
	private String action_type;
	private BlockActionBean action_url;// 点击跳转
	private BlockActionBean default_action_url = null;//（跳转到相应地方）
	private BlockActionBean sec_action_url;
	
	private int play_times;// 播放次数
	private String date = "";
	//statis
	private String score = "";
	private String statis_title = "";
	private String statis_type = "";
	//video
	private String vid = "";
	//video-licence_id
	private String licence_id = "";
	private String free;
	private String video_type;
	private String video_type_name;
	private String publish_year;
	private String regions;
	private String tags;
	private String last;
	private String total;
	private int index_report;
	

	public int getResId() {
		return res_id;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Unlike the other setters, this one returns the value it was given.
	 */
	public String setType(String type) {
		this.type = type;
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getHpic() {
		return hpic;
	}

	public String getBackupUrl() {
		return backup_url;
	}

	public String getActionType() {
		return action_type;
	}

	@Override
	public String toString() {
		// Prints only res_id inside fixed text; for example, res_id 42 gives "BlockResourceBean:
		// [42]".
		return "BlockResourceBean: [" + res_id + "]";
	}
	
	public int getPlayTimes(){
		return play_times;
	}
	
	public void setPlayTimes(int play_times){
		this.play_times = play_times;
	}
	
	/**设置评分*/
	public void setScore(String score){
		this.score = score;
	}
	/**获得评分*/
	public String getScore(){
		return score;
	}

    /**设置TITLE*/
    public void setTitle(String title){
            this.title = title;
    }
    /**获取res_id*/
    public int getId(){
            // Returns the same field as getResId, and setId writes the field that both getters
            // read.
            return res_id;
    }
    /**设置res_id*/
    public void setId(int res_id){
            this.res_id = res_id;
    }

    public String getStatis_title() {
		return statis_title;
	}

    public String getStatis_type() {
		return statis_type;
	}

    public String getVid() {
		return vid;
	}

    public String getLicenceId() {
		return licence_id;
	}

	/** 赋值Action（要用到上下文的数据，所以用函数使用） */
	public BlockResourceAction getAction(Context context) {
		// Builds a new action on every call while action_url is non-null and stores it in mAction.
		// It passes the current title, so a title set later appears in the next action. When
		// action_url is null, mAction is left alone and its last value is returned, which is null
		// if no action was ever built.
		if (action_url != null) {
			mAction = SubjectBlockActionBeanUtil.getActionBean(context,
					action_url, getTitle());
		}
		return mAction;
	}
	
	/** 获取对应的默认Action */
	public BlockResourceAction getDefaultAction(Context context){
		// Works the same way as getAction, but reads default_action_url and calls the util's
		// default builder. The result is stored in mDefaultAction. default_action_url starts as
		// null.
		if(default_action_url != null){
			mDefaultAction = SubjectBlockActionBeanUtil.getDefaultActionBean(context, default_action_url, getTitle());
		}
		return mDefaultAction;
	}
	
	/** 获取cronner url（右下角标image） */
	public String getCornerImageUrl() {
		return corner_img_url;
	}
	
	/** 设置cronner url（右下角标image） */
	public void setCornerImageUrl(String corner_img_url) {
		this.corner_img_url = corner_img_url;
	}
	
	/** 获取边片的修改日期 */
	public String getDate(){
		return date;
	}
	
    /** 设置边片的修改日期 */
    public void setDate(String date){
            this.date = date;
    }

	public BlockActionBean getActionUrl() {
		return action_url;
	}

	public BlockActionBean getSec_action_url() {
		return sec_action_url;
	}

	/** The cover and video ids that action_url's extra map names. */
	public TencentVideoBean getActionUrlExtraParser() {
		return extraParser(action_url);
	}

	/** The cover and video ids that sec_action_url's extra map names. */
	public TencentVideoBean getSecActionUrlExtraParser() {
		return extraParser(sec_action_url);
	}

	private static TencentVideoBean extraParser(BlockActionBean actionUrl) {
		// Passes an empty list when the bean or its extra map is null, so TencentVideoBean never
		// receives null. Otherwise it passes the bean's own list.
		return new TencentVideoBean(actionUrl == null || actionUrl.getExtramap() == null
				? Collections.<Map<String, String>>emptyList() : actionUrl.getExtramap());
	}

	public String getFree() {
		return free;
	}

	public String getVideo_type() {
		return video_type;
	}

	public String getVideo_type_name() {
		return video_type_name;
	}

	public String getPublish_year() {
		return publish_year;
	}

	public String getRegions() {
		return regions;
	}

	public String getTags() {
		return tags;
	}

	public String getLast() {
		return last;
	}

	public String getTotal() {
		return total;
	}

	public int getIndex_report() {
		return index_report;
	}

	public void setIndex_report(int index_report) {
		this.index_report = index_report;
	}
}
