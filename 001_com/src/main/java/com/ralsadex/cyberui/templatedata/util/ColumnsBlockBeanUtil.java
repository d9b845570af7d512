/*
 * Helpers for ColumnsBlockBean: the column name with a title fallback, the action and package from
 * the first resource, and a clone method that rebuilds a column block and rewires its resources.
 * Because the class extends BlockBeanUtil, its static makeupData(ColumnsBlockBean) overloads the
 * inherited makeupData(BlockBean).
 */
package com.ralsadex.cyberui.templatedata.util;

import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

import java.util.List;

public class ColumnsBlockBeanUtil extends BlockBeanUtil {

    public static String getColumnsName(BaseTabBean<?> tab) {
        String columnsName = "";
        if (tab == null) {
            return columnsName;
        }

        columnsName = tab.getName();
        // An empty or null tab name is replaced by the title from TabBeanUtil.getStringTitle.
        if ("".equals(columnsName) || columnsName == null) {
            columnsName = TabBeanUtil.getStringTitle(tab);
        }
        return columnsName;
    }

    public static String getBlockAction(List<BlockResourceBean> resourceList) {
        if (resourceList == null || resourceList.size() <= 0)
            return "";
        BlockResourceBean resourceBean = resourceList.get(0);
        if (resourceBean == null || resourceBean.getActionBean() == null)
            return "";
        return resourceBean.getActionBean().getAction();
    }


    /**
     * Unlike BlockResourceBeanUtil.getPackageName, there is no fallback to the default action
     * bean; without an action bean the result is "".
     */
    public static String getBlockPackageName(List<BlockResourceBean> resourceList) {
        if (resourceList == null || resourceList.size() <= 0)
            return "";
        BlockResourceBean resourceBean = resourceList.get(0);
        if (resourceBean == null)
            return "";
        BlockActionBean actionBean=resourceBean.getActionBean();
        String mPackage="";
        if(actionBean!=null)mPackage=actionBean.getPackagename();
        return mPackage;
    }

    static public ColumnsBlockBean deepCloneBean(boolean splitFlag, ColumnsBlockBean cBean) {
        ColumnsBlockBean colBean1 = new ColumnsBlockBean();
        colBean1.display_type = cBean.display_type;
        colBean1.control = cBean.control;
        colBean1.setmOriginalResources(cBean.getOriginalResource());
        // With splitFlag the clone works on the original resource list; otherwise it shares the
        // source's current list. Either way the original list is set on the clone as well.
        if (splitFlag) {
            colBean1.resources = cBean.getOriginalResource();
        } else {
            colBean1.resources = cBean.resources;
        }
        colBean1.block_id = cBean.block_id;
        colBean1.grid_xy = new int[4];
        for (int i = 0; i < 4; i++) {
            colBean1.grid_xy[i] = cBean.grid_xy[i];
        }
        colBean1.latest_time = cBean.latest_time;
        colBean1.data = cBean.data;
        colBean1.mTab = cBean.mTab;
        // The static type is ColumnsBlockBean, so this calls the overload below, which points each
        // shared resource's block link at the clone rather than at cBean.
        makeupData(colBean1);
        colBean1.setPosition(cBean.getPosition());
        colBean1.setPageBean(cBean.getPageBean());
        colBean1.setIsrecommend(cBean.getIsrecommend());
        colBean1.setRecommendtype(cBean.getRecommendtype());
        colBean1.setmTab(cBean.getmTab());

        return colBean1;
    }

    /**
     * make up data
     */
    public static void makeupData(ColumnsBlockBean columnBlock) {
        // resources must be non-null. Unlike BlockBeanUtil.makeupData, no snapshot is taken
        // afterwards.
        for (ResourceBean bean : columnBlock.resources) {
            if (bean != null && bean.getActionBean() != null) {
                bean.setBlockBean(columnBlock);
                bean.getActionBean().setResource(bean);
            }
        }
    }
}
