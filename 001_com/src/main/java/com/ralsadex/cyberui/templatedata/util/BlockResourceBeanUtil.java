/*
 * Static helpers that read a block resource's package name and action string from its action
 * beans.
 */
package com.ralsadex.cyberui.templatedata.util;

import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

public class BlockResourceBeanUtil {

    /**
     * 优先取ActionBean的PackageName ,如果ActionBean的PackageName为空，
     * 再去defaultActionBean中取值
     */
    public static String getPackageName(BlockResourceBean resource){
        String packagename="";
        if(resource.getActionBean()!=null)packagename=resource.getActionBean().getPackagename();
        // Falls back to the default action bean when the primary package name is null or empty, or
        // when there is no primary action bean.
        if((packagename==null||"".equals(packagename))&&resource.getDefaultActionBean()!=null)packagename=resource.getDefaultActionBean().getPackagename();
        return packagename;
    }

    public static String getActionString(BlockResourceBean resource){
        // Returns "" when the resource has no action bean.
        return resource.getActionBean()!=null?resource.getActionBean().getAction():"";
    }

}
