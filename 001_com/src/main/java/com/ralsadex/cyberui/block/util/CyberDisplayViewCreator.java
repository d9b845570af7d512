/*
 * Creates block views through a registry of ICreateBlockView factories: each factory is asked in
 * turn, and the first non-null view is bound to the home activity and returned. Registration must
 * happen before createBlockView, which reads the size of the lazily created list and so throws
 * while no factory has been registered.
 */
package com.ralsadex.cyberui.block.util;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.desc.ICreateBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

import java.util.ArrayList;
import java.util.List;

public class CyberDisplayViewCreator {
    private  static  String TAG = "CyberDisplayViewCreator";

    private static int video_block_id = -12345;
    private static long video_block_latest_time = -12345;
    public static boolean hasPIPBlockFlag = false;

    private static List<ICreateBlockView> createBlockViewSet;

    public static void registeCreateBlockViewFactory(ICreateBlockView iCreateBlockView){
        if(createBlockViewSet == null){
            createBlockViewSet = new ArrayList<ICreateBlockView>(2);
        }
        if(!createBlockViewSet.contains(iCreateBlockView)){
            // Later registrations are inserted at the front and are therefore consulted first; a
            // factory already in the list, by equals, is not added again.
            createBlockViewSet.add(0,iCreateBlockView);
        }
    }

    public static void resetVideoBlockId() {
        video_block_id = -12345;
        video_block_latest_time = -12345;
    }

    public static BlockView createBlockView(Context context, IHomeMainActivity mhomeMainActivity, BlockBean blockBean) {
        // 10000 is only a fallback for the log line when reading the display type throws, as with
        // a null bean; the factories still receive the bean unchanged.
        int mDisplayType = 10000;
        try {
            mDisplayType = blockBean.getDisplayType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG,"createBlockView type:" + mDisplayType + ",creator   set size:" + createBlockViewSet.size());
        BlockView displayView = null;
        for (ICreateBlockView item : createBlockViewSet) {
            Logger.i(TAG, "createBlockView: ICreateBlockView is:" + item);
            displayView = item.createBlockView(context, blockBean);
            if(displayView != null){
                displayView.setHomeMainActivity(mhomeMainActivity);
                break;
            }
        }
        // Null when no registered factory produces a view for this bean.
        return displayView;
    }
}
