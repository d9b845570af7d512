/*
 * Maps a block's display type to the recents tile view that renders it: type 171 builds an app
 * tile, 72 a video tile, and any other type yields null.
 */
package com.ralsadex.cyberui.recents.block;

import android.content.Context;

import com.ralsadex.cyberui.block.desc.ICreateBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public class RecentDisplayViewCreator implements ICreateBlockView {
    private static final String TAG = RecentDisplayViewCreator.class.getSimpleName();


    @Override
    public BlockView createBlockView(Context context, BlockBean blockBean) {
        BlockView blockView = null;
        int type;
        try {
            type = blockBean.getDisplayType();
        } catch (Exception e) {
            Logger.w(TAG, Logger.getStackTraceString(e));
            // A type that cannot be read, for example from a null bean, becomes 10000, which falls
            // to default and returns null.
            type = 10000;
        }
        switch (type) {
            case 171:
                blockView = new HisAppBlockView(context, blockBean);
                break;
            case 72:
                blockView = new HisVideoBlockView(context, blockBean);
                break;
            default:
                break;
        }
        Logger.i(TAG, "createBlockView: type is:" + type + " block view is:" + blockView);
        return blockView;
    }
}
