/*
 * Holds the rotate playback state: the latest channel list, the latest next-video data, the active
 * channel as both id and list index, the video now playing, and a FIFO queue of upcoming videos.
 * The md5 comparisons tell callers whether freshly fetched data differs from what is stored.
 * correctActiveChannelId and resolveActiveChannelId pick the active channel from a requested id,
 * the saved last id, or the server's start index. getActiveChannelInfo, buildNextReqParams and
 * getRotatePlayInfo then read that state, taking playback position and clock from the
 * RotateDataLogic controller.
 */
package com.tencent.ktsdk.rotate.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.rotate.RotateUtils;
import com.tencent.ktsdk.rotate.control.RotateDataLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RotateDataManager {
    private static String TAG = "RotateDataMng";
    private RotateVideoInfo playingVideo = null;
    private RotateDataChannels channelsData = null;
    private RotateDataNextVideo nextVideoData = null;
    /**
     * Position of the active channel in channelsData's list. It changes only when a matching
     * channel or a usable start index is found, so it can disagree with activeChannelId.
     */
    private int activeChannelIndex;
    @NonNull
    private RotateDataLogic playerController;
    @NonNull
    private List<RotateVideoInfo> nextVideoQueue = new ArrayList<>();
    private String activeChannelId;

    public RotateDataManager(@NonNull RotateDataLogic controller) {
        playerController = controller;
    }

    public void clearQueue() {
        nextVideoQueue.clear();
    }

    public void enqueueVideo(RotateVideoInfo rotateVideoInfo) {
        nextVideoQueue.add(rotateVideoInfo);
    }

    public boolean isQueueEmpty() {
        return nextVideoQueue.isEmpty();
    }

    /**
     * Returns null rather than throwing when the queue is empty.
     */
    public RotateVideoInfo pollNextVideo() {
        RotateVideoInfo rotateVideoInfo = null;
        if (!isQueueEmpty()) {
            rotateVideoInfo = nextVideoQueue.remove(0);
        }
        return rotateVideoInfo;
    }

    public void setPlayingVideo(RotateVideoInfo rotateVideoInfo) {
        playingVideo = rotateVideoInfo;
    }

    public RotateVideoInfo getPlayingVideo() {
        return playingVideo;
    }

    public void setChannelsData(RotateDataChannels rotateDataChannels) {
        channelsData = rotateDataChannels;
    }

    public void setNextVideoData(RotateDataNextVideo rotateDataNextVideo) {
        nextVideoData = rotateDataNextVideo;
    }

    public RotateDataNextVideo getNextVideoData() {
        return nextVideoData;
    }

    /**
     * Type 0 resets everything: queue, playing video, channel list, next-video data and active
     * channel. Type 1 only drops the queue and the playing video and keeps the channel selection.
     * Any other value does nothing.
     */
    public void resetByType(int resetType) {
        switch (resetType) {
            case 0:
                clearQueue();
                setPlayingVideo(null);
                channelsData = null;
                nextVideoData = null;
                activeChannelId = "";
                activeChannelIndex = 0;
                break;
            case 1:
                clearQueue();
                setPlayingVideo(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a change only when both stored and new data exist and the new md5sum is non-empty
     * and different. The first load, with nothing stored, and an empty new md5sum both give false.
     * Example: stored "a" and new "b" give true, while stored "a" and new "a" give false.
     */
    public boolean isChannelsChanged(RotateDataChannels dataChannels) {
        boolean ret = false;
        if (channelsData != null && dataChannels != null &&
                (!TextUtils.isEmpty(dataChannels.getMd5sum()))) {
            if (!dataChannels.getMd5sum().equals(channelsData.getMd5sum())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Applies the same rule as isChannelsChanged to next-video data.
     */
    public boolean isNextVideoChanged(RotateDataNextVideo dataNextVideo) {
        boolean ret = false;
        if (nextVideoData != null && dataNextVideo != null &&
                (!TextUtils.isEmpty(dataNextVideo.getMd5sum()))) {
            if (!dataNextVideo.getMd5sum().equals(nextVideoData.getMd5sum())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Does nothing but log when no channel list is stored. Otherwise the requested id, or the
     * saved last id if the request is empty, is searched for in the list, and a match sets the
     * index. Without a match, the server's start index is used when it is below the list size, and
     * it replaces the id as well. If neither applies, activeChannelId keeps the unmatched id and
     * activeChannelIndex keeps its old value. Example: list [A, B, C], start index 1, request "X"
     * gives index 1 and id B.
     */
    public void correctActiveChannelId(String channelId) {
        boolean isActiveChannelIdValid = false;

        if (channelsData == null) {
            CommonLog.error(TAG, "correctActiveChannelId channels data null");
        } else {
            // Assigned before the list is inspected, so even an empty or null channel list changes
            // activeChannelId.
            activeChannelId = channelId;
            if (TextUtils.isEmpty(activeChannelId)) {
                activeChannelId = RotateUtils.getRotateLastChannelIdSetting();
            }

            ArrayList<RotateChannelInfo> channels = channelsData.getChannelList();
            if (channels != null && channels.size() > 0) {

                if (!TextUtils.isEmpty(activeChannelId)) {
                    for (int i = 0; i < channels.size(); i++) {
                        if (activeChannelId.equals(channels.get(i).getChannelId())) {
                            isActiveChannelIdValid = true;
                            activeChannelIndex = i;
                            CommonLog.info(TAG, "correctActiveChannelId active channelId = "
                                    + activeChannelId + ", index:" + activeChannelIndex + ", "
                                    + "channelTitle:" + channels.get(i).getChannelTitle());
                            break;
                        }
                    }
                }

                if (!isActiveChannelIdValid) {
                    /**
                     * 使用服务器指定的默认播放频道
                     */
                    int startIndex = channelsData.getStartIndex();
                    // Only the upper bound of the server's index is checked before it is used.
                    if (startIndex < channels.size()) {
                        activeChannelIndex = startIndex;
                        activeChannelId = channels.get(activeChannelIndex).getChannelId();
                        CommonLog.warn(TAG, "correctActiveChannelId user default active " +
                                "channelId = "
                                + activeChannelId + ", index:" + activeChannelIndex + ", "
                                + "channelTitle:" + channels.get(startIndex).getChannelTitle());
                    }
                }
            }
        }
    }

    public String getActiveChannelId() {
        return activeChannelId;
    }

    /**
     * Hands the chosen id to RotateUtils.setRotateLastChannelIdSetting. correctActiveChannelId
     * reads RotateUtils.getRotateLastChannelIdSetting when it is given an empty id.
     */
    public String resolveActiveChannelId(String channelId) {
        correctActiveChannelId(channelId);
        RotateUtils.setRotateLastChannelIdSetting(activeChannelId);
        return activeChannelId;
    }

    /**
     * Returns null when no list is stored, the list is empty, or the stored index is past its end.
     */
    public RotateChannelInfo getActiveChannelInfo() {
        RotateChannelInfo ret = null;
        if (channelsData == null) {
            CommonLog.error(TAG, "getActiveChannelInfo channels data null");
        } else {
            ArrayList<RotateChannelInfo> channels = channelsData.getChannelList();
            if (channels != null && channels.size() > 0 && activeChannelIndex < channels.size()) {
                ret = channels.get(activeChannelIndex);
            }
        }

        return ret;
    }

    /**
     * Uses exact string matching against channel ids; a null or empty id, or no stored list, gives
     * false.
     */
    public boolean isChannelIdValid(String channelId) {
        boolean ret = false;

        if (!TextUtils.isEmpty(channelId)) {
            if (channelsData == null) {
                CommonLog.error(TAG, "checkChannelIdValid channels data null");
            } else {
                ArrayList<RotateChannelInfo> channels = channelsData.getChannelList();
                if (channels != null && channels.size() > 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        if (channelId.equals(channels.get(i).getChannelId())) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }

    @NonNull
    public RotateNextVideoParams buildNextReqParams() {
        RotateNextVideoParams rotateVideoParams = new RotateNextVideoParams();
        if (nextVideoData != null && nextVideoData.getRotateVideo() != null) {
            rotateVideoParams.svid = nextVideoData.getRotateVideo().getSvid();
            rotateVideoParams.playTime = nextVideoData.getRotateVideo().getPlayTime();
            rotateVideoParams.videoType = nextVideoData.getRotateVideo().getType();
            rotateVideoParams.playingChannelId = activeChannelId;
        } else {
            CommonLog.warn(TAG, "getActiveChannelNextReqParam mRotateDataNextVideo wrong");
        }
        return rotateVideoParams;
    }

    @NonNull
    public RotateInterface.RotatePlayInfo getRotatePlayInfo() {
        RotateInterface.RotatePlayInfo info = new RotateInterface.RotatePlayInfo();
        info.mPlayingChannelId = activeChannelId;
        RotateChannelInfo channelInfo = getActiveChannelInfo();
        if (null != channelInfo) {
            info.mPlayingChannelTitle = channelInfo.getChannelTitle();
        }
        if (null != playingVideo) {
            info.mPlayingVideoTitle = playingVideo.getTitle();
        }
        info.mPlayingVideoProcess = playerController.getRotateController().getInfoLogic()
                .getCurrentPosition();

        long curTime = playerController.getRotateController().getInfoLogic().getCurrentTimeMillis();
        RotateVideoInfo nextVideo = null;
        // The head of the queue wins, and peeking does not remove it. Otherwise the entry right
        // after the server's start index in the next-video list is used if one exists. Example:
        // start index 2 in a list of 4 gives entry 3, while a list of 3 shows no next video.
        if (!nextVideoQueue.isEmpty()) {
            nextVideo = nextVideoQueue.get(0);
        } else if (null != nextVideoData) {
            List<RotateVideoInfo> videoInfoList = nextVideoData.getVideoList();
            if (null != videoInfoList && videoInfoList.size() > 0) {
                if (nextVideoData.getStartIndex() + 1 <= videoInfoList.size() - 1) {
                    nextVideo = videoInfoList.get(nextVideoData.getStartIndex() + 1);
                }
            }
        }

        if (null != nextVideo) {
            info.mNextVideoTitle = nextVideo.getTitle();
            // playTime is multiplied by 1000 and added to the controller's current time in
            // milliseconds, then formatted as HH:mm in the default time zone. Example: current
            // time 10:00 and playTime 1800 give "10:30".
            curTime += nextVideo.getPlayTime() * 1000;
            info.mNextVideoStartTime = new SimpleDateFormat("HH:mm").format(new Date(curTime));
        }

        CommonLog.info(TAG, "### getRotatePlayInfo channelId:" + info.mPlayingChannelId
                + ", channelTitle:" + info.mPlayingChannelTitle + ", videoTitle:" + info.mPlayingVideoTitle
                + ", videoProcess:" + info.mPlayingVideoProcess + ", nextVideoTitle:" + info.mNextVideoTitle
                + ", nextVideoStartTime:" + info.mNextVideoStartTime);
        return info;
    }
}
