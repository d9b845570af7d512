/*
 * Launches playback of one stored history or favourites record and reports what was shown.
 * playVideo passes a copy of the record to a HisFavClickAction, shows a toast, builds a
 * VideoPlayBean from the same record and sends dialog and result reports through ReportHandler.
 * showCountDownDialog builds the same bean to show the countdown dialog and reports that instead.
 * Both paths report "not shown" when the bean is null, which generateVideoBean here returns only
 * for a null record.
 */
package com.ralsadex.cyberui.intellectplay.executor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilConst;
import com.ralsadex.cyberui.intellectplay.ReportHandler;
import com.ralsadex.cyberui.intellectplay.bean.IntellectHistoryBean;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.intellectplay.util.CopyBeanUtils;

/*
 *
 * 视频-收藏数据
 * */
public class VideoFavPlayExecutor extends IntellectPlayExecutor {
    private final static String TAG = VideoFavPlayExecutor.class.getSimpleName();

    /**
     * Created from the first non-null context passed to playVideo and reused afterwards, even when
     * a later call passes a different context.
     */
    private HisFavClickAction mClickAction;
    /**
     * Set once in the constructor. When it is null, playVideo and showCountDownDialog do nothing
     * and getTitle returns an empty string.
     */
    private IntellectHistoryBean videoMyHistoryOrFav;

    public VideoFavPlayExecutor(IntellectHistoryBean videoMyHistoryOrFav) {
        this.videoMyHistoryOrFav = videoMyHistoryOrFav;
    }

    @Override
    protected int getVideoType() {
        return 200;
    }

    @Override
    public void playVideo(Context ctx, boolean isDirectPlay, String from) {
        // Returns without sending any report when either the record or the context is missing.
        if (videoMyHistoryOrFav == null || ctx == null) {
            return;
        }
        if (mClickAction == null) {
            mClickAction = new HisFavClickAction(ctx);
        }
        // The launch call is made before the bean is built, so it has already happened even if the
        // reporting below then says "not shown".
        mClickAction.showVideoPlayHis(CopyBeanUtils.copyRecentBean(videoMyHistoryOrFav, 101), AppUtilConst.LAUNCHER_INTELLECT_PLAY, videoMyHistoryOrFav.getPackageName());
        showPlayToast(ctx);
        VideoPlayBean videoPlayBean = generateVideoBean();
        if (videoPlayBean == null) {
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示").reason("构建弹窗数据异常").functionStatus("true").build());
            return;
        }
        // The exposure report is skipped for direct play. The result report below is sent either
        // way.
        if(!isDirectPlay){
            ReportHandler.reportDialog("弹窗曝光", "直接播放详情", videoPlayBean, from, getHostActivityName(ctx));
        }
        // Unlike the dialog path, this result also records whether the replacement was running
        // ("1" or "0") and the original source app and category.
        ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("展示").dialogFrom("兜底策略").videoId(videoPlayBean.getVideoId()).episodeId(videoPlayBean.getEpisodeId()).showType("播放详情").
                functionStatus("true").sourceFrom(videoPlayBean.getSourceFrom()).
                changed(videoMyHistoryOrFav.isReplacedNowRunning() ? "1" : "0").originalSource(videoMyHistoryOrFav.getOldSrcApp()).originalCategory(videoMyHistoryOrFav.getOldCategoryId()).
                build());
    }

    @Override
    protected void showCountDownDialog(Activity activity, int manulCount, int countDownType) {
        Log.v(TAG, "showCountDownDialog: ");
        // A null record makes this a no-op apart from the log line, with no report sent.
        if (videoMyHistoryOrFav != null) {
            VideoPlayBean videoPlayBean = generateVideoBean();
            if (videoPlayBean == null) {
                ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示").reason("构建弹窗数据异常").functionStatus("true").build());
                return;
            }
            // The dialog is shown before the result is reported, so the "shown" report follows the
            // show call.
            showIntellectPlayDialog(activity, videoPlayBean, manulCount, countDownType);
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("展示").dialogFrom("兜底策略").videoId(videoPlayBean.getVideoId()).episodeId(videoPlayBean.getEpisodeId()).showType("弹窗显示").
                    functionStatus("true").sourceFrom(videoPlayBean.getSourceFrom()).build());
        }
    }

    @Override
    protected String getTitle() {
        // Example: a name X gives 上次看到 《X》 ("last watched X"). A null record or an empty name
        // gives an empty title.
        if (videoMyHistoryOrFav != null && !TextUtils.isEmpty(videoMyHistoryOrFav.getVideoName())) {
            return "上次看到 《" + videoMyHistoryOrFav.getVideoName() + "》";
        } else {
            return "";
        }
    }

    @Override
    public VideoPlayBean generateVideoBean() {
        if (videoMyHistoryOrFav != null) {
            // The replacement flag is encoded as "1" or "0", the same encoding the playVideo
            // result report uses.
            return new VideoPlayBean(videoMyHistoryOrFav.getVideoName(), videoMyHistoryOrFav.getVideoImgUrl(), videoMyHistoryOrFav.getSrcApp(), videoMyHistoryOrFav.getVideoId(),
                    videoMyHistoryOrFav.getEpisodeId(),
                    videoMyHistoryOrFav.isReplacedNowRunning()?"1":"0",videoMyHistoryOrFav.getOldSrcApp(),videoMyHistoryOrFav.getOldCategoryId());
        }
        return null;
    }
}
