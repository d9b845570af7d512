/*
 * Static helpers for BlockData: a partial copy of its scalar fields and a validity check keyed on
 * display type. check returns false when the id, time or resource list is missing. When the
 * resources do not fit the display type it throws RuntimeException instead, so malformed content
 * surfaces as an exception, not a false result.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

public class BlockDataUtil {

    private static final String TAG = "BlockDataUtil";

    public static BlockData deepClone(BlockData blockData) {
        // Only scalar and descriptive fields are copied. The new object's resources are left as
        // BlockData's constructor sets them.
        BlockData newBlockData = new BlockData();
        newBlockData.block_id = blockData.block_id;
        newBlockData.desc = blockData.desc;
        newBlockData.display_type = blockData.display_type;
        newBlockData.control = blockData.control;
        newBlockData.latest_time = blockData.latest_time;
        newBlockData.isrecommend=blockData.isrecommend;
        newBlockData.recommendtype=blockData.recommendtype;
        newBlockData.algo_type=blockData.algo_type;
        newBlockData.source_type=blockData.source_type;

        return newBlockData;
    }

    /**
     * 验证数据<br>
     *     blockId<br>
     *     modifyTime<br>
     *     resources为null<br>
     *     displayType为1,2,11,12,16,17,19,20时resources第一个元素为null
     *     displayType为3,13,14,21,22时缺少resources元素或第一、第二个元素为null
     */
    public static boolean check(BlockData block) {
        List<BlockResourceBean> list = block.resources;
        int displayType = block.display_type;
        // -1 is the unset sentinel for both block_id and latest_time.
        if(block.block_id == -1){
            Log.d(TAG+"check", "BlockData blockId is null");
            return false;
        }
        if(block.latest_time == -1){
            Log.d(TAG+"check", "BlockData modifyTime is null");
            return false;
        }

        if (list == null) {
            Log.d(TAG+"check", "BlockData resources is null");
            return false;
        }

        // Display types 5 and 15 may have an empty list; every other type needs at least one
        // resource.
        if (displayType != 5 && displayType != 15 && list.size() < 1) {
            throw new RuntimeException(" error :resources.size() < 1 for block"+block.toString());
        }

        switch (displayType) {
        case 3:
        case 13:
        case 14:
        case 21:
        case 22:
            // These types need two resources with non-empty URLs, which the messages call
            // background and foreground. For example, type 3 with one resource throws here.
            if(list.size()<2){
                throw new RuntimeException(" error : backforeground type resouce <2  for block"+block.toString());
            }
            BlockResourceBean resourceBean1 = list.get(0);
            BlockResourceBean resourceBean2 = list.get(1);
            if (resourceBean1 == null|| resourceBean2 == null ||TextUtils.isEmpty(resourceBean1.getUrl())||TextUtils.isEmpty(resourceBean2.getUrl())) {
                throw new RuntimeException(" error : backforeground resouce or url is null  for block"+block.toString());
            }
            break;
        case 1:
        case 2:
        case 11:
        case 12:
        case 16:
        case 17:
        case 19:
        case 20:
            // These types need only the first resource, and it must have a non-empty URL.
            BlockResourceBean resourceBean = list.get(0);
            if (resourceBean == null|| TextUtils.isEmpty(resourceBean.getUrl())) {
                throw new RuntimeException(" error : background type resouce or url is null for block"+block.toString());
            }
            break;
        case 6:
            boolean hasVideo = false;
            // Passes if any resource, not just the first, has type "video" (case-insensitive) and
            // a non-empty URL. For example, [image, video with url] passes.
            for (int i = 0; i < list.size(); ++i) {
                BlockResourceBean resource = list.get(i);
                if (resource != null
                        && "video".equalsIgnoreCase(resource.getType())) {
                    if (!TextUtils.isEmpty(resource.getUrl())) {
                        hasVideo = true;
                        break;
                    }
                }
            }
            if(!hasVideo ){
                throw new RuntimeException(" error : video type does not contain video url for block"+block.toString());
            }
            break;
        case 9:
            // The first resource must exist and carry an action whose behavior is "ad", compared
            // case-insensitively.
            BlockResourceBean resourceBean3 = list.get(0);
            if (resourceBean3 == null) {
                throw new RuntimeException(" error : Ad resouce is null for block"+block.toString());
            }
            BlockActionBean action=resourceBean3.getActionBean();
            if(action==null||!"ad".equalsIgnoreCase(action.getBehavior())){
                throw new RuntimeException(" error : Ad action is null or behavior is not ad for block"+block.toString());
            }
            break;
        // Display types not listed, including 5 and 15, need nothing beyond the checks above.
        default:
            break;
        }

        return true;
    }

}
