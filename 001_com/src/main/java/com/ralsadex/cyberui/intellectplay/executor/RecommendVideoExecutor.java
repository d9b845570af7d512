/*
 * Drives the play flow for one recommendation by turning the RecommendBean's resource into a
 * VideoPlayBean. It then either shows the countdown dialog or launches the recommended content,
 * stores the resource's vid and licence id, and reports each outcome through ReportHandler. Both
 * playVideo and showCountDownDialog rebuild the bean with generateVideoBean, and a missing
 * resource ends either call early. The card's title and icon come from the resource when present,
 * and type 100 makes the card load that icon URL.
 */
package com.ralsadex.cyberui.intellectplay.executor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.intellectplay.IntellectPlayProperties;
import com.ralsadex.cyberui.intellectplay.ReportHandler;
import com.ralsadex.cyberui.intellectplay.bean.RecommendBean;
import com.ralsadex.cyberui.intellectplay.bean.RecommendResourceBean;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;

public class RecommendVideoExecutor extends IntellectPlayExecutor {

    private static final String TAG = RecommendVideoExecutor.class.getSimpleName();
    /**
     * Set only in the constructor; every method treats null as nothing to do.
     */
    private RecommendBean recommendBean;

    public RecommendVideoExecutor(RecommendBean bean) {
        recommendBean = bean;
    }

    @Override
    public void playVideo(Context context, boolean isCountDown, String saveVid) {
        Log.v(TAG, "playVideo: context " + context);
        if (recommendBean == null || context == null) {
            return;
        }
        // isClickRecommend gets both the resource's action and its default action, and its result
        // picks the shown or not-shown branch. It is false whenever the resource is missing.
        AppUtilsManager appUtilsManager = new AppUtilsManager();
        boolean isClick = recommendBean.getResource() != null && appUtilsManager
                .isClickRecommend(context, recommendBean.getResource().getActionBean(),
                        recommendBean.getResource().getDefaultActionBean());
        Log.v(TAG, "playVideo: isClick " + isClick);
        // Stored before branching, so the ids are saved whether or not the launch went through.
        if (recommendBean.getResource() != null) {
            IntellectPlayProperties
                    .saveVidLicenceId(recommendBean.getResource().getVid(),
                            recommendBean.getResource().getLicence_id());
        }
        if (isClick) {
            // Schedules the toast card for 3 seconds later before any report is sent.
            showPlayToast(context);
            VideoPlayBean videoPlayBean = generateVideoBean();
            if (videoPlayBean == null) {
                ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                        .result("\u4e0d\u5c55\u793a")
                        .reason("\u6784\u5efa\u5f39\u7a97\u6570\u636e\u5f02\u5e38")
                        .functionStatus("true").build());
                return;
            }
            // Only calls with isCountDown false send the exposure report with the host Activity
            // name.
            if (!isCountDown) {
                ReportHandler.reportDialog("\u5f39\u7a97\u66dd\u5149", "\u76f4\u63a5\u64ad\u653e\u8be6\u60c5", videoPlayBean,saveVid,
                        getHostActivityName(context));
            }
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                    .result("\u5c55\u793a")
                    .dialogFrom("\u63a8\u8350\u7b97\u6cd5")
                    .videoId(videoPlayBean.getVideoId()).episodeId(videoPlayBean.getEpisodeId())
                    .showType("\u64ad\u653e\u8be6\u60c5")
                    .functionStatus("true").sourceFrom(videoPlayBean.getSourceFrom())
                    .build());
        } else {
            // The launch failed, but a bean is still built so the not-shown report can carry the
            // video and episode ids.
            VideoPlayBean videoPlayBean = generateVideoBean();
            if (videoPlayBean == null) {
                ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                        .result("\u4e0d\u5c55\u793a")
                        .reason("\u6784\u5efa\u5f39\u7a97\u6570\u636e\u5f02\u5e38")
                        .functionStatus("true").build());
                return;
            }
            if (!isCountDown) {
                ReportHandler.reportDialog("\u5f39\u7a97\u66dd\u5149", "\u76f4\u63a5\u64ad\u653e\u8be6\u60c5", videoPlayBean,saveVid,
                        getHostActivityName(context));
            }
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                    .result("\u4e0d\u5c55\u793a")
                    .reason("\u5a92\u8d44\u8df3\u8f6c\u5931\u8d25")
                    .dialogFrom("\u63a8\u8350\u7b97\u6cd5")
                    .videoId(videoPlayBean.getVideoId()).episodeId(videoPlayBean.getEpisodeId())
                    .showType("\u64ad\u653e\u8be6\u60c5")
                    .functionStatus("true")
                    .sourceFrom(videoPlayBean.getSourceFrom()).build());
        }

    }

    @Override
    protected void showCountDownDialog(Activity activity, int waitingSeconds, int from) {
        Log.v(TAG, "showCountDownDialog: context " + activity);
        // No resource means no dialog and no report.
        if (recommendBean == null || recommendBean.getResource() == null) {
            return;
        }
        VideoPlayBean videoPlayBean = generateVideoBean();
        if (videoPlayBean == null) {
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                    .result("\u4e0d\u5c55\u793a")
                    .reason("\u6784\u5efa\u5f39\u7a97\u6570\u636e\u5f02\u5e38")
                    .functionStatus("true").build());
            return;
        }
        // Goes through the manager, which drops the request if a countdown is already up; the
        // shown result below is reported either way.
        showIntellectPlayDialog(activity, videoPlayBean, waitingSeconds, from);
        // Ids are stored only after the dialog request is made.
        IntellectPlayProperties.saveVidLicenceId(recommendBean.getResource().getVid(),
                recommendBean.getResource().getLicence_id());
        ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                .result("\u5c55\u793a")
                .dialogFrom("\u63a8\u8350\u7b97\u6cd5")
                .videoId(videoPlayBean.getVideoId()).episodeId(videoPlayBean.getEpisodeId())
                .showType("\u5f39\u7a97\u663e\u793a")
                .functionStatus("true").sourceFrom(videoPlayBean.getSourceFrom())
                .build());
    }


    @Override
    protected String getTitle() {
        // Falls back to a fixed title when the resource has no reminder text.
        if (recommendBean != null && recommendBean.getResource() != null
                && !TextUtils.isEmpty(recommendBean.getResource().getReminder())) {
            return recommendBean.getResource().getReminder();
        }
        return "\u4e3a\u4f60\u63a8\u8350";
    }

    @Override
    protected String getIcon() {
        // PlayToastDialog loads a non-empty URL returned here, because getVideoType returns 100.
        if (recommendBean != null && recommendBean.getResource() != null
                && !TextUtils.isEmpty(recommendBean.getResource().getIcon())) {
            return recommendBean.getResource().getIcon();
        }
        return super.getIcon();
    }

    @Override
    public VideoPlayBean generateVideoBean() {
        if (recommendBean == null || recommendBean.getResource() == null) {
            return null;
        }
        RecommendResourceBean resource = recommendBean.getResource();
        // The third argument joins action and URI with a bar; for example, action A and URI B give
        // A|B, and it is empty without an action bean. The last argument is always empty here.
        VideoPlayBean videoPlayBean = new VideoPlayBean(resource.getMainTitle(),
                resource.getUrl(),
                resource.getActionBean() == null ? "" :
                        resource.getActionBean().getAction() + "|" + resource.getActionBean()
                                .getUri(),
                resource.getVid(), "");
        return videoPlayBean;
    }

    @Override
    protected int getVideoType() {
        // 100 selects the icon-URL branch in PlayToastDialog.setData.
        return 100;
    }
}
