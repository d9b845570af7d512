/*
 * Decides whether a block has a playable video and collects the block's resources as
 * MediaResourceBean objects. checkVideoData and checkResourceData are static checks that build a
 * throwaway MediaResourceBean per resource and inspect its action data, license and video id. The
 * constructor instead builds one bean per resource, keeps those that carry action data, and drops
 * repeated resource ids. The kept list is returned directly, so callers share the same mutable
 * list.
 */
package com.ralsadex.cyberui.widget.block.media;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static final String TAG = "media.DataManager";
    private static final int LIMIT_MEM_SIZE = 1024;

    protected BlockBean bean;
    private final List<MediaResourceBean> resourceList = new ArrayList<>();

    public List<MediaResourceBean> getResourceList() {
        return resourceList;
    }

    /**
     * Returns true at the first resource that passes checkResourceData without the license step;
     * low memory or a null block returns false before any resource is examined, and a block with
     * no resources returns false.
     */
    public static boolean checkVideoData(BlockBean bean) {
        if(MemoryUtil.isLowMemoryForVideo()){
            Logger.v(TAG, "checkVideoData low memory");//内存不足时不支持视频播放
            return false;
        }
        if (bean == null) {
            Logger.w(TAG, "checkVideoData bean null");
            return false;
        }
        for (BlockResourceBean res : bean.getResourceBean()) {
            if (checkResourceData(res, bean.getDisplayType(), false)
                    && res.getDisplay_type() != 96) {//资源展示类型为96的不算作可播放视频
                return true;
            }
        }
        return false;
    }

    /**
     * With checkLicenseFirst set, only the three license codes tested below can pass, and only
     * when their video bean exists and is valid; any other license, including an empty one, fails.
     * The final video id check also rejects more than it seems, because MediaResourceBean assigns
     * videoID only in its LIVE, VOD and ROTATE branches, so URL-based resources and other play
     * types fail here.
     */
    public static boolean checkResourceData(BlockResourceBean res, int blockType, boolean checkLicenseFirst) {
        if (res == null)
            return false;

        MediaResourceBean mediaResourceBean = new MediaResourceBean(res, blockType);

        if (mediaResourceBean.getBlockActionBean() == null || mediaResourceBean.getBlockActionBean().getExtramap() == null) {
            Logger.v(TAG, "checkVideoData: data err");
            return false;
        }

        if(checkLicenseFirst) {//判断有效性
            if(TextUtils.equals(mediaResourceBean.getLicense(),ConstantValue.License.TENCENGT)
                    ||TextUtils.equals(mediaResourceBean.getLicense(),ConstantValue.License.CIBN)
                    ||TextUtils.equals(mediaResourceBean.getLicense(),ConstantValue.License.TENCENGT_VOD)){
                if(mediaResourceBean.getVideoBean() != null&&mediaResourceBean.getVideoBean().getValidity()) {
                    //qiyi和庐山暂无有效性判断
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }

        String videoId = mediaResourceBean.getVideoID();
        if (TextUtils.isEmpty(videoId)) {
            Logger.v(TAG, "checkVideoData check err videoId:" + videoId);
            return false;
        }

        Logger.v(TAG, "checkVideoData res_id:" + mediaResourceBean.getID());
        return true;
    }

    /**
     * makeupData runs right away, so the resource list is complete once construction returns.
     */
    public DataManager(BlockBean bean) {
        this.bean = bean;
        makeupData();
    }

    /**
     * Keeps a resource when it has action data with an extra map, or when its block type lets it
     * skip that check (71, 88, 89); null entries are skipped.
     */
    private void makeupData() {
        for (BlockResourceBean item : bean.getResourceBean()) {
            if (null == item)
                continue;

            MediaResourceBean mediaResourceBean = new MediaResourceBean(item, bean.getDisplayType());
            boolean hasVideoInfo = mediaResourceBean.getBlockActionBean() != null
                    && mediaResourceBean.getBlockActionBean().getExtramap() != null;
            if (!mediaResourceBean.canOmitVideoCheck() && !hasVideoInfo) {
                //不支持视频播放
                continue;
            }
            // Linear scan for an earlier resource with the same id: the first one seen is kept and
            // later duplicates are only logged, so the order in the block decides which survives.
            boolean isContain = false;
            for (int j = 0; j < (resourceList.size()); j++) {
                if (resourceList.get(j).getID() == mediaResourceBean.getID()) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                Log.d(TAG, "isContain res_id:" + mediaResourceBean.getID());
            } else {
                resourceList.add(mediaResourceBean);
            }
        }
    }
}
