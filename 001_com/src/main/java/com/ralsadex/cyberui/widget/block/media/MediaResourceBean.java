/*
 * Wraps one block resource and derives from its action data a license code, a play type, a video
 * id and a video bean the player can use. Construction picks one of two paths: a resource whose
 * play action carries an online video URL is handled by parseData, which builds a URL-based bean
 * and falls back to default license and type. Any other resource goes through makeupData, which
 * reads licenceId and play_type from the extra map and builds a video or channel bean only for the
 * three license codes it accepts. Which action bean supplies the extra map depends on the block
 * display type passed to the constructor.
 */
package com.ralsadex.cyberui.widget.block.media;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowResourceBean;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentChannelBean;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentVideoBean;

import java.util.List;
import java.util.Map;

public class MediaResourceBean {
    private String TAG = "MediaResourceBean";
    protected BlockResourceBean bean = null;
    private BaseVideoBean videoBean = null;
    private String license = "";//视频播放能力
    private String displayType = "";//视频播放类型,如点播/直播/轮播
    private Bitmap sourceBitMap = null;
    private String videoID = "";
    private String videoUrl = "" ;//在线视频的url
    private int blockType = 0;//视频块类型

    /**
     * Has a side effect: for a flow resource it overwrites videoUrl with the short-video action's
     * URI, or null when there is none, so calling getBlockActionBean can change videoUrl.
     */
    private boolean isFlowShortVideo(){
        boolean ret = false;
        if(bean != null && bean instanceof  FlowResourceBean){
            FlowResourceBean flowbean = (FlowResourceBean)bean;
            BlockActionBean shortVideoBlockBean = flowbean.getShortVideoParam();
            videoUrl = shortVideoBlockBean == null? null:shortVideoBlockBean.getUri();
            ret = (shortVideoBlockBean != null);
        }
        return ret;
    }

    /**
     * Sets videoUrl to the play action's online URL when that is non-empty; otherwise videoUrl is
     * left as it was and false is returned.
     */
    private boolean isVideoByUrl(){
        boolean ret = false;
        if(bean != null &&
                bean.getPlayActionBean() != null &&
                bean.getPlayActionBean().getOnlineVideoUrl() != null &&
                !"".equals(bean.getPlayActionBean().getOnlineVideoUrl())) {
            videoUrl = bean.getPlayActionBean().getOnlineVideoUrl();
            ret = !TextUtils.isEmpty(videoUrl);
        }
        return ret;
    }

    /**
     * The resource and block type are stored before initVideoData runs, because getBlockActionBean
     * switches on blockType.
     */
    public MediaResourceBean(BlockResourceBean bean,int blockDisplayType) {
        blockType = blockDisplayType;
        this.bean = bean;
        initVideoData();
    }

    /**
     * Only one of the two parsers runs, so license, play type and bean come from a single path,
     * and videoID stays empty on the URL path.
     */
    protected void initVideoData(){
        if(isVideoByUrl()) {
            parseData();
        }else {
        makeupData();
    }
    }

    public BlockResourceBean getResourceBean() {
        return bean;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getPlayType() {
        return displayType;
    }

    public void setPlayType(String playType) {
        this.displayType = playType;
    }

    /**
     * These getters dereference the wrapped resource directly, unlike the null-checking helpers
     * below.
     */
    public String getResourceType(){
        return bean.getType();
    }

    public String getDefaultImageUrl() {
        return bean.getUrl();
    }

    public BaseVideoBean getVideoBean(){
        return videoBean;
    }

    public int getID(){
        return bean.getId();
    }

    public String getType(){
        return bean.getType();
    }

    public String getUrl(){
        return bean.getUrl();
    }

    public int getDrawableResId(){
        return bean.getDrawableResId();
    }

    public Bitmap getSourceBitMap() {
        return sourceBitMap;
    }

    public void setSourceBitMap(Bitmap sourceBitMap) {
        this.sourceBitMap = sourceBitMap;
    }

    public String getVideoID() {
        return videoID;
    }

    /**
     * getBlockActionBean can rewrite videoUrl for flow short-video resources, so the URL found by
     * isVideoByUrl is saved first and restored after that call.
     */
    private void parseData(){
        String onlineVideoUrl = videoUrl;
        BlockActionBean blockActionBean = getBlockActionBean();
        videoUrl = onlineVideoUrl;
        List<Map<String, String>> extraMap = (blockActionBean == null) ? null : blockActionBean.getExtramap();

        // isVideoByUrl returned true only after finding a play action, so this branch normally
        // replaces the map taken from getBlockActionBean.
        BlockActionBean playActionBean = bean.getPlayActionBean();
        if(playActionBean != null){
            extraMap = playActionBean.getExtramap();
            Log.v("media-launcher", "play_url extramap = " + extraMap);
        }

        if (extraMap == null)
            return;

        for (Map<String, String> map : extraMap) {
            if(map == null)
                continue;
            String key = map.get(ConstantValue.DataKey.MAP_KEY);
            String val = map.get(ConstantValue.DataKey.MAP_VALUE);

            if(TextUtils.isEmpty(key)||TextUtils.isEmpty(val))
                continue;

            // Later entries with the same key overwrite earlier ones; entries with a blank key or
            // value were skipped above.
            if (key.equals(ConstantValue.DataKey.MAP_KEY_LICENSE)) {
                if(val!=null){
                    license = val;
                }
            }else if (key.equals(ConstantValue.DataKey.MAP_KEY_DISPALY_TYPE)) {
                if(val!=null){
                    displayType = val;
                }
            }
        }

        // If either value is missing, both are reset to the defaults, so a resource that gives
        // only a license still plays as VOD under License.TENCENGT; a resource that supplies both
        // keeps its own values.
        if(TextUtils.isEmpty(displayType)||TextUtils.isEmpty(license)){
            license= ConstantValue.License.TENCENGT;
            displayType=ConstantValue.DisplayType.VOD;
        }
        // The bean is built from the URL alone, not the extra map, and its validity is not checked
        // on this path, unlike in makeupData.
        videoBean = new TencentVideoBean(videoUrl);
        videoBean.setSourceID(bean.getId());
    }

    /**
     * Unlike parseData, this path has no defaults: a missing license or play type leaves an empty
     * string, so no bean is built and videoID stays empty. Example: licenceId 13 with play_type 2
     * matches TENCENGT_VOD and ROTATE, builds a channel bean and takes videoID from its channel
     * id.
     */
    private void makeupData() {
        List<Map<String, String>> extraMap = (getBlockActionBean() == null) ? null : getBlockActionBean().getExtramap();
        Logger.v(TAG, "makeupData bean:"+bean.getName()+" extramap:"+extraMap);
        if (extraMap == null)
            return;

        for (Map<String, String> map : extraMap) {
            if(map == null)
                continue;
            String key = map.get(ConstantValue.DataKey.MAP_KEY);
            String val = map.get(ConstantValue.DataKey.MAP_VALUE);

            if(TextUtils.isEmpty(key)||TextUtils.isEmpty(val))
                continue;

            if (key.equals(ConstantValue.DataKey.MAP_KEY_LICENSE)) {
                if(val!=null){
                    license = val;
                }
            }else if (key.equals(ConstantValue.DataKey.MAP_KEY_DISPALY_TYPE)) {
                if(val!=null){
                    displayType = val;
                }
            }
        }

        Log.d(TAG, "license : " + license);
        if (license.equalsIgnoreCase(ConstantValue.License.TENCENGT) || license.equalsIgnoreCase(ConstantValue.License.TENCENGT_VOD)
                || license.equalsIgnoreCase(ConstantValue.License.CIBN)) {
            if (displayType.equalsIgnoreCase(ConstantValue.DisplayType.LIVE) || displayType.equalsIgnoreCase(ConstantValue.DisplayType.VOD)) {
                videoBean = new TencentVideoBean(extraMap);
                videoID = ((TencentVideoBean)videoBean).getVid();
            } else if (displayType.equalsIgnoreCase(ConstantValue.DisplayType.ROTATE)) {
                videoBean = new TencentChannelBean(extraMap,bean.getPlayTime());
                videoID = ((TencentChannelBean)videoBean).getChannelId();
            } else if (displayType.equalsIgnoreCase(ConstantValue.DisplayType.ML_VOD)) {

            }
        } else if (license.equalsIgnoreCase(ConstantValue.License.QIYI)) {

        }
        // An invalid bean is dropped, but videoID keeps the value read above, so getVideoID can be
        // non-empty while getVideoBean is null.
        if(videoBean != null){
            Log.d(TAG, "videoBean.getValidity() : " + videoBean.getValidity());
            if (videoBean.getValidity()) {
                videoBean.setSourceID(bean.getId());
            }else {
               //the video params have something wrong;
                Log.d(TAG, "the video params have something wrong,so set videoBean == null.");
                videoBean = null;
            }
        }
    }

    /**
     * Chooses which action holds the video data by block type: 52 and 58 prefer the play action
     * and fall back to the normal action; 71, 106, 88 and 89 use the secondary action; any other
     * type uses the flow short-video action when there is one, else the normal action.
     */
    protected BlockActionBean getBlockActionBean(){
        if(bean == null){
            return null;
        }
        switch (blockType){
            case 52:
            case 58:
                BlockActionBean playBean = bean.getPlayActionBean();
                return playBean == null ? bean.getActionBean() : playBean;
            case 71:
            case 106:
            case 88:
            case 89:
                return bean.getSec_action_url();
            default:
                if(isFlowShortVideo()) {
                    return getFlowShortActionBean();
                }
                return bean.getActionBean();
        }
    }

    /**
     * Block types 71, 88 and 89 return true, which lets DataManager keep such a resource even
     * without action data; 106 shares their action source in getBlockActionBean but is not
     * included here.
     */
    protected boolean canOmitVideoCheck(){
        if(bean == null){
            return false;
        }
        return blockType == 71
                || blockType == 88
                || blockType == 89;
    }

    /**
     * Returns null for a resource that is not a flow resource.
     */
    protected BlockActionBean getFlowShortActionBean(){
        BlockActionBean ret = null;

        if(bean instanceof FlowResourceBean){
            FlowResourceBean flowbean = (FlowResourceBean)bean;

            ret = flowbean.getShortVideoParam();
        }

        return ret;
    }
}
