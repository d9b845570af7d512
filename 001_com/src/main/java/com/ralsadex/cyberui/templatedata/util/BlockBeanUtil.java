/*
 * Static helpers for block beans. They link resources back to their block, copy a block, read its
 * column name, package and action from the first resource, format grid coordinates, and decide
 * whether new block data differs from the cached original. A ColumnsBlockBean is routed to
 * ColumnsBlockBeanUtil, which reads the bean's own resources list instead of the BlockData passed
 * in. Change detection is layered: isNewData checks presence, display type and size, then
 * isNewResource compares each resource's URL, main title and four corners through isNewCornerBean.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.text.TextUtils;

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.CornerBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

import java.util.List;

public class BlockBeanUtil {

    /**
     * make up data
     */
    public static void makeupData(BlockBean blockBean){
       // Blocks without data are left untouched. Otherwise getResource() must be non-null, because
       // the loop iterates it directly.
       if(blockBean.getData()==null){
           return;
       }
       for(ResourceBean bean:blockBean.getData().getResource()){
           // Only resources with an action bean are linked: resource to block, and action to
           // resource. The others keep whatever links they had.
           if(bean!=null&&bean.getActionBean()!=null) {
                   bean.setBlockBean(blockBean);
                   bean.getActionBean().setResource(bean);
           }
       }
        // SnapshotResource runs after the linking, so it sees the linked resources.
        blockBean.getData().SnapshotResource();
    }


    public static BlockBean deepClone(BlockBean blockBean) {

        BlockBean blockBean1 = new BlockBean();
        blockBean1.block_id = blockBean.block_id;
        // grid_xy gets a fresh 4-element array, so the source must have at least four entries.
        // data, mTab, the page bean and layout_xy are shared references, so changes to them show
        // in both blocks.
        blockBean1.grid_xy = new int[4];
        for (int i = 0; i < 4; i++) {
            blockBean1.grid_xy[i] = blockBean.grid_xy[i];
        }
        blockBean1.latest_time = blockBean.latest_time;
        blockBean1.data = blockBean.data;
        blockBean1.mTab = blockBean.mTab;
        blockBean1.mPageBean = blockBean.getPageBean();
        blockBean1.layout_xy = blockBean.getLayout_xy();
        return blockBean1;
    }

    public static String getColumnsName(BlockBean blockBean) {
        if (blockBean instanceof ColumnsBlockBean) {
            // A column block's name falls back to the tab title when the tab name is empty; a
            // plain block uses the tab name as is, or "" without a tab.
            return ColumnsBlockBeanUtil.getColumnsName(blockBean.mTab);
        }
        if(blockBean.mTab!=null){
            return blockBean.mTab.getName();
        }
        return "";
    }

    public static String getBlockPackageName(BlockBean blockBean,BlockData data) {
        if (blockBean instanceof ColumnsBlockBean) {
            List<BlockResourceBean> list = ((ColumnsBlockBean) blockBean).resources;
            return ColumnsBlockBeanUtil.getBlockPackageName(list);
        }
        if(data!=null) {
            List<BlockResourceBean> list=data.getResource();
            if(list!=null&&list.size()>0){
                BlockResourceBean resourceBean=list.get(0);
                if(resourceBean!=null){
                    String packagename="";
                    // The default action's package is used only when the first result is exactly
                    // "". A missing action bean leaves "" and so falls back, but a null package
                    // from the action bean is returned as null.
                    if(resourceBean.getActionBean()!=null)packagename=resourceBean.getActionBean().getPackagename();
                    if("".equals(packagename)&&resourceBean.getDefaultActionBean()!=null)packagename=resourceBean.getDefaultActionBean().getPackagename();
                    return packagename;
                }
            }
        }
        return "";
    }


    public static String getBlockAction(BlockBean blockBean,BlockData data) {
        if (blockBean instanceof ColumnsBlockBean) {
            List<BlockResourceBean> list = ((ColumnsBlockBean) blockBean).resources;
            return ColumnsBlockBeanUtil.getBlockAction(list);
        }
        if(data!=null) {
            List<BlockResourceBean> list=data.getResource();
            if(list!=null&&list.size()>0){
                BlockResourceBean resourceBean=list.get(0);
                if(resourceBean!=null&&resourceBean.getActionBean()!=null) return resourceBean.getActionBean().getAction();
            }
        }

        return "";
    }

    /**
     * Formats exactly the first four ints, e.g. {0,1,2,3} gives "[0,1,2,3]". A null or shorter
     * array throws inside the try, and "" is returned because str is assigned only after the loop
     * finishes.
     */
    public static String getLayout_xy_String(int[] xy) {
        String str = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
                for(int i=0;i<4;i++){
                    if(i==3){
                        builder.append(xy[i]);
                    }else {
                        builder.append(xy[i]).append(",");
                 }

            }
            builder.append("]");
            str = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 判断资源是否有更新
     * 判断secondCorner和bottom corner在内
     */
    public static boolean isNewResource(List<? extends ResourceBean> newRes, List<? extends ResourceBean> orgRes) {
        // An empty or missing list on either side counts as new, and so does a length mismatch.
        if (orgRes == null || orgRes.size() == 0) {
            return true;
        }
        if (newRes == null || newRes.size() == 0) {
            return true;
        }

        if (newRes.size() != orgRes.size()) {
            return true;
        }

        int size = newRes.size();
        for (int i = 0; i < size; i++) {
            // A null new entry ends the comparison with false, even if later entries differ. A
            // null old entry facing a non-null new one counts as new.
            if (newRes.get(i) == null)
                return false;
            if (orgRes.get(i) == null)
                return true;

            String newUrl = newRes.get(i).getUrl();
            String newTitle = newRes.get(i).getMainTitle();
            String oldUrl = orgRes.get(i).getUrl();
            String oldTitle = orgRes.get(i).getMainTitle();

            // TextUtils.equals treats two nulls as equal, so a URL that is missing on both sides
            // is no change.
            if (!TextUtils.equals(newUrl, oldUrl) || !TextUtils.equals(newTitle, oldTitle)) {
                return true;
            }

            // 用于判断各角标是否有变化
            if (isNewCornerBean(newRes.get(i).getCorner(1), orgRes.get(i).getCorner(1))) {
                return true;
            }

            if (isNewCornerBean(newRes.get(i).getCorner(3), orgRes.get(i).getCorner(3))) {
                return true;
            }

            if (isNewCornerBean(newRes.get(i).getCorner(2), orgRes.get(i).getCorner(2))) {
                return true;
            }

            if (isNewCornerBean(newRes.get(i).getCorner(4), orgRes.get(i).getCorner(4))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A corner added or removed counts as a change, and both absent counts as none. Text and
     * background URL are compared with null and empty treated alike, then the display-on-focus
     * flag is compared.
     */
    private static boolean isNewCornerBean(CornerBean newBean, CornerBean oldBean) {
        if (newBean == null && oldBean != null) {
            return true;
        }

        if (newBean != null && oldBean == null) {
            return true;
        }

        if (newBean == null || oldBean == null) {
            return false;
        }

        String oldText = oldBean.getText();
        String newText = newBean.getText();
        String oldBgUrl = oldBean.getBgUrl();
        String newBgUrl = newBean.getBgUrl();

        if (TextUtils.isEmpty(oldText)) {
            oldText = "";
        }

        if (TextUtils.isEmpty(newText)) {
            newText = "";
        }

        if (TextUtils.isEmpty(oldBgUrl)) {
            oldBgUrl = "";
        }

        if (TextUtils.isEmpty(newBgUrl)) {
            newBgUrl = "";
        }

        if (!oldBgUrl.equals(newBgUrl) || !oldText.equals(newText)) {
            return true;
        }

        if (newBean.getDisplayOnFocus() != oldBean.getDisplayOnFocus()) {
            return true;
        }

        return false;
    }


    /**
     * 判断数据是否有更新
     */
    public static boolean isNewData(BlockData newData, BlockData orgData) {
        // New data without resources is never treated as an update, so empty replies do not
        // overwrite the cached block.
        if (newData == null || newData.getResource() == null || newData.getResource().size() == 0) {
            return false;
        }

        if (orgData == null || orgData.getOriginalResource() == null || orgData.getOriginalResource().size() == 0) {
            return true;
        }

        if (newData.getDisplayType() != orgData.getDisplayType()) {
            return true;
        }

        if (newData.getResource().size() != orgData.getOriginalResource().size()) {
            return true;
        }

        // The new data's current resources are compared with the old data's original resources,
        // not its current ones.
        return isNewResource(newData.getResource(), orgData.getOriginalResource());

    }
}
