/*
 * Reports video playback analytics events through AppLogCompat.onEventV3, with one static method
 * per user action: start, finish, pause or resume, full-screen toggle, clarity switch and speed
 * change. Every method except the clarity one reads the PlayAuthBean stored under "streamBean" in
 * the PlayEntity's bundle. If that bean is missing or of another type, the method returns without
 * sending anything. Progress-based events derive a percent from the VideoStateInquirer's position
 * and duration, and force it to 100 once playback has completed. The shared operationId field
 * marks one group id whose start and over events carry is_list_operate "1".
 */
package com.ss.android.ott.ottplayersdk;

import android.os.Bundle;

import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthBean;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

public class VideoPlayEventUtils {
	/**
	 * Compared by its decimal text against each bean's groupId. It stays at Long.MIN_VALUE until
	 * it is assigned, so until then only a groupId equal to that text would match.
	 */
	public static long operationId = Long.MIN_VALUE;

	public static void recordPlayStartEvent(PlayEntity playEntity, boolean isFullScreen, float speedRate){
		// Guard shared by the bundle-based methods: a missing entity, bundle or bean, or a bean of
		// another class, ends the call with no event. After it, the cast below cannot fail.
		if(playEntity == null || playEntity.getBundle() == null || playEntity.getBundle().getSerializable("streamBean") == null||!(playEntity.getBundle().getSerializable("streamBean") instanceof PlayAuthBean)){
			return;
		}
		Bundle bundle = playEntity.getBundle();
		// Falls back to "list" when the bundle has no "position" entry.
		String enterType =bundle.getString("position", "list");
		PlayAuthBean streamModel = (PlayAuthBean)bundle.getSerializable("streamBean");
		String isListOperate = "0";
		// Concatenation turns the long into text so it can be compared with the String groupId;
		// for example, operationId 123 becomes "123".
		String openId = "" + operationId;
		if(streamModel != null && openId.equals(streamModel.groupId)){
			isListOperate = "1";
		}
		// Flags are sent as the strings "1" or "0", and speed as its float text, so 1.5f is sent
		// as "1.5".
		AppLogCompat.onEventV3("video_play", JsonUtil.buildJsonObject("position",enterType,"article_type","video", "group_id",streamModel.groupId,"category_name","xg_sdk_feed" ,
				"enter_from","click_category","impr_type","_channel_", "is_fullscreen",isFullScreen?"1":"0","speed", String.valueOf(speedRate),"is_list_operate",isListOperate));
	}
	public static void recordPlayOverEvent(PlayEntity playEntity, VideoStateInquirer inquirer, boolean isFullScreen, float speedRate){
		if(playEntity == null || playEntity.getBundle() == null || playEntity.getBundle().getSerializable("streamBean") == null||!(playEntity.getBundle().getSerializable("streamBean") instanceof PlayAuthBean)){
			return;
		}
		Bundle bundle = playEntity.getBundle();
		String enterType =bundle.getString("position", "list");
		PlayAuthBean streamModel = (PlayAuthBean)bundle.getSerializable("streamBean");
		// Position where this play started; it feeds from_percent.
		long seekTime = inquirer.getStartPlayPosition();
		// Despite its name, this holds the current playback position, not a length; it feeds
		// percent.
		int duration = inquirer.getCurrentPosition();
		long durationVideo = inquirer.getDuration();
		// Both shares are computed by TimeUtils.timeToFloatPercent against the video's total
		// length.
		float seekPercent = TimeUtils.timeToFloatPercent(seekTime, durationVideo);
		float percent = TimeUtils.timeToFloatPercent(duration, durationVideo);
		// Once playback has finished, 100 is reported and the last position is not used.
		if(inquirer.isVideoPlayCompleted()){
			percent = 100f;
		}
		// Watched time is sent as duration, separately from the position-based percent.
		int playDuration=inquirer.getWatchedDuration();
		String isListOperate = "0";
		String openId = "" + operationId;
		if(streamModel != null && openId.equals(streamModel.groupId)){
			isListOperate = "1";
		}
		AppLogCompat.onEventV3("video_over", JsonUtil.buildJsonObject("position",enterType,"article_type","video",  "group_id",streamModel.groupId,"category_name","xg_sdk_feed" ,
				"enter_from","click_category","impr_type","_channel_","is_fullscreen",isFullScreen?"1":"0","from_percent", String.valueOf(seekPercent),"percent", String.valueOf(percent),"duration",String.valueOf(playDuration), "speed", String.valueOf(speedRate),"is_list_operate",isListOperate));
	}

	public static void recordPauseOrPlay(PlayEntity playEntity,  VideoStateInquirer inquirer, boolean isPause,boolean isFullScreen){
		if(playEntity == null || playEntity.getBundle() == null || playEntity.getBundle().getSerializable("streamBean") ==null || !(playEntity.getBundle().getSerializable("streamBean") instanceof PlayAuthBean)){
			return;
		}
		Bundle bundle = playEntity.getBundle();
		String enterType =bundle.getString("position", "list");
		PlayAuthBean streamModel = (PlayAuthBean)bundle.getSerializable("streamBean");
		int current = inquirer.getCurrentPosition();
		long duration = inquirer.getDuration();
		float percent = TimeUtils.timeToFloatPercent(current, duration);
		if(inquirer.isVideoPlayCompleted()){
			percent = 100f;
		}
		int playDuration=inquirer.getWatchedDuration();
		// One method serves both directions: isPause only picks the event name, and the payload is
		// the same.
		AppLogCompat.onEventV3(isPause?"pause_video":"continue_video", JsonUtil.buildJsonObject("position",enterType,"article_type","video", "group_id",streamModel.groupId,"is_fullscreen",isFullScreen?"1":"0","category_name","xg_sdk_feed" ,
				"enter_from","click_category","impr_type","_channel_","percent", String.valueOf(percent),"duration",String.valueOf(playDuration)));
	}
	public static void recordFullScreenEvent(PlayEntity playEntity, boolean isFull){
		if(playEntity == null || playEntity.getBundle() == null || playEntity.getBundle().getSerializable("streamBean") ==null || !(playEntity.getBundle().getSerializable("streamBean") instanceof PlayAuthBean)){
			return;
		}
		Bundle bundle = playEntity.getBundle();
		PlayAuthBean streamModel = (PlayAuthBean)bundle.getSerializable("streamBean");
		// The key of the click field also flips with isFull, so entering sends enter_full_type and
		// exiting sends exit_full_type, both with the value "click". enter_type is copied from the
		// bundle unchanged.
		AppLogCompat.onEventV3(isFull?"enter_fullscreen":"exit_fullscreen", JsonUtil.buildJsonObject("article_type","video", "group_id",streamModel.groupId,
				isFull?"enter_full_type":"exit_full_type","click","category_name","xg_sdk_feed" ,
				"enter_from","click_category","impr_type","_channel_",
				"enter_type",bundle.getString("enter_type")));
	}

	public static void recordChangeResolution(Resolution selectResolution){
		// Needs no PlayEntity: the key and value are passed directly instead of as a built JSON
		// object, and the value is the resolution rendered for the video track type.
		AppLogCompat.onEventV3("clarity_switch","clarity_type",selectResolution.toString(VideoRef.TYPE_VIDEO));
	}

	public static void recordChangeVideoSpeed(PlayEntity playEntity,  VideoStateInquirer inquirer, boolean isFullScreen,float speedRate){
		if(playEntity == null || playEntity.getBundle() == null || playEntity.getBundle().getSerializable("streamBean") ==null || !(playEntity.getBundle().getSerializable("streamBean") instanceof PlayAuthBean)){
			return;
		}
		Bundle bundle = playEntity.getBundle();
		PlayAuthBean streamModel = (PlayAuthBean)bundle.getSerializable("streamBean");
		int current = inquirer.getCurrentPosition();
		long duration = inquirer.getDuration();
		float percent = TimeUtils.timeToFloatPercent(current, duration);
		if(inquirer.isVideoPlayCompleted()){
			percent = 100f;
		}
		int playDuration=inquirer.getWatchedDuration();
		// Here the watched time is sent under moment rather than duration, together with the new
		// speed and the progress percent.
		AppLogCompat.onEventV3("adjust_playspeed",JsonUtil.buildJsonObject("group_id",streamModel.groupId,
				"enter_from","click_category","category_name","xg_sdk_feed" ,"impr_type","_channel_",
				"is_fullscreen",isFullScreen?"1":"0","speed",String.valueOf(speedRate),"percent", String.valueOf(percent),"moment",String.valueOf(playDuration)));
	}
}
