/*
 * Extends the stored history/favorite record with display data: a data type, a period-number
 * entity, a page mode, and an app icon, title and component name. It can be built in three ways:
 * by copying another HistoryFavoriteBean, by reading a Parcel, or from a string map whose keys
 * name each column. Only dataType is added to the parcel on top of the parent fields. The period
 * entity, page mode, icon, title and component name are therefore lost when the bean passes
 * through a Parcel.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class RecentHistoryFavoriteBean extends HistoryFavoriteBean {
	private int dataType;
	private VideoPeriodNumEntity periodNumEntity;
	private int allHistoryActivityPageMode;
	private Bitmap appIcon;
	private String appTitle;
	/**
	 * 在个人中心的应用列表中-应用组件名
	 */
	private ComponentName appComponentName;

	public RecentHistoryFavoriteBean() { }

	/**
	 * Copies the parent fields one by one, and the extra fields of this class start at their
	 * defaults. Unlike the map constructor, this one does not copy oldVideoId or idChanged.
	 */
	public RecentHistoryFavoriteBean(HistoryFavoriteBean his) {
		this.id = his.getId();
		this.startMode = his.getStartMode();
		this.srcApp = his.getSrcApp();
		this.videoId = his.getVideoId();
		this.videoName = his.getVideoName();
		this.videoImgUrl = his.getVideoImgUrl();
		this.episodeId = his.getEpisodeId();
		this.episodeName = his.getEpisodeName();
		this.episodeCount = his.getEpisodeCount();
		this.currentPosition = his.getCurrentPosition();
		this.duration = his.getDuration();
		this.cmdstring = his.getCmdstring();
		this.cmdInfo = his.getCmdInfo();
		this.identifierType = his.getIdentifierType();
		this.receivedtime = his.getReceivedtime();
		this.receivedDatetime = his.getReceivedDatetime();
		this.packageName = his.getPackageName();
		this.definition = his.getDefinition();
		this.userKey = his.getUserKey();
		this.updateInfo = his.getUpdateInfo();
		this.viewTime = his.getViewTime();
		this.recTag = his.getRecTag();
		this.categoryId = his.getCategoryId();
		this.categoryName = his.getCategoryName();
		this.appId = his.getAppId();
		this.keyEncrypt = his.isKeyEncrypt();
		this.encryptTencent = his.isEncryptTencent();
		this.replacedNowEpisodeId = his.getReplacedNowEpisodeId();
		this.replacedNowPackageName = his.getReplacedNowPackageName();
		this.replacedNowPackageName = his.getReplacedNowPackageName();
		this.replacedNowRunning = his.isReplacedNowRunning();
		this.replacedNowVideoId = his.getReplacedNowVideoId();
		this.replacedNowSrcApp = his.getReplacedNowSrcApp();
	}

	/**
	 * Reads the parent fields first and then dataType, matching the write order in writeToParcel.
	 * Changing one side without the other misaligns every later read.
	 */
	public RecentHistoryFavoriteBean(Parcel in) {
		super(in);
		this.dataType = in.readInt();
	}

	/**
	 * Lets Parcel rebuild instances of this subclass through the Parcel constructor above.
	 */
	public static final Parcelable.Creator<RecentHistoryFavoriteBean> CREATOR = new Parcelable.Creator<RecentHistoryFavoriteBean>() {
		@Override
		public RecentHistoryFavoriteBean createFromParcel(Parcel in) {
			return new RecentHistoryFavoriteBean(in);
		}

		@Override
		public RecentHistoryFavoriteBean[] newArray(int size) {
			return new RecentHistoryFavoriteBean[size];
		}
	};

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public VideoPeriodNumEntity getPeriodNumEntity() {
		return periodNumEntity;
	}

	public void setPeriodNumEntity(VideoPeriodNumEntity periodNumEntity) {
		this.periodNumEntity = periodNumEntity;
	}

	public int getAllHistoryActivityPageMode() {
		return allHistoryActivityPageMode;
	}

	public void setAllHistoryActivityPageMode(int allHistoryActivityPageMode) {
		this.allHistoryActivityPageMode = allHistoryActivityPageMode;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setAppComponentName(ComponentName appComponentName) {
		this.appComponentName = appComponentName;
	}

	public ComponentName getAppComponentName() {
		return appComponentName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the parent data; it must stay last to match the Parcel constructor.
		dest.writeInt(dataType);
	}

	/**
	 * The map must not be null, because entity.get is called directly; HistoryVideoTypeApiImpl
	 * checks for an empty map before calling. dataType and the other fields of this class are left
	 * at their defaults.
	 */
	public RecentHistoryFavoriteBean(Map<String, String> entity){
		// NumberUtils.toInt returns the given default for null or non-numeric text: a missing or
		// "abc" _id becomes -1, while "42" becomes 42.
		this.id = NumberUtils.toInt(entity.get("_id"), -1);
		this.startMode = entity.get("startUpMode");
		this.srcApp = entity.get("srcApp");
		this.videoId = entity.get("videoId");
		this.videoName = entity.get("videoName");
		this.videoImgUrl = entity.get("videoImgUrl");
		this.episodeId = entity.get("episodeId");
		this.episodeName = entity.get("episodeName");

		// Missing or malformed counts and positions fall back to 0, while viewTime below falls
		// back to -1.
		this.episodeCount = NumberUtils.toInt(entity.get("episodeCount"), 0);
		this.currentPosition = NumberUtils.toInt(entity.get("currentPosition"), 0);
		this.duration = NumberUtils.toInt(entity.get("duration"), 0);

		this.cmdstring = entity.get("cmdstring");
		this.cmdInfo = entity.get("cmdInfo");
		this.identifierType = entity.get("identifierType");
		this.receivedtime = entity.get("receivedtime");
		this.receivedDatetime = entity.get("receivedDatetime");

		this.packageName = entity.get("packageName");
		this.definition = entity.get("definition");
		this.userKey = entity.get("userKey");
		this.updateInfo = entity.get("updateInfo");
		this.viewTime = NumberUtils.toInt(entity.get("viewTime"), -1);
		this.recTag = entity.get("recTag");
		this.categoryId = entity.get("categoryId");


		this.categoryName = entity.get("categoryName");
		this.oldVideoId = entity.get("oldVideoId");
		this.idChanged = entity.get("idChanged");
		this.appId = entity.get("appId");

		// A flag is true only for text that parses to 1: "1" gives true, while "true", "0" or a
		// missing key give false.
		this.keyEncrypt = NumberUtils.toInt(entity.get("keyEncrypt"),-1) == 1;

		//腾讯加密
		this.encryptTencent = NumberUtils.toInt(entity.get("encryptTencent"),-1) == 1;
		//视频Id替换情况处理
		this.replacedNowSrcApp = entity.get("replacedNowSrcApp");
		this.replacedNowVideoId = entity.get("replacedNowVideoId");
		this.replacedNowEpisodeId = entity.get("replacedNowEpisodeId");
		this.replacedNowPackageName = entity.get("replacedNowPackageName");
		// Uses the same rule. VideoHistoryReplacedEntity.parseMap writes "1" under this key, so a
		// bean built from its map gets true.
		this.replacedNowRunning = (NumberUtils.toInt(entity.get("replacedNowRunning"),-1) == 1);

	}
}
