/*
 * Asks the block's parent view whether to intercept: the answer is true only when a
 * RotatePIPBlockView parent reports itself rightmost.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.block.rotatevideo.RotatePIPBlockView;
import com.ralsadex.cyberui.middleware.util.Interceptor;

public class RightmostInterceptor implements Interceptor<BlockView> {

    @Override
    public boolean intercept(BlockView blockView) {
        // Any other parent, including none, yields false.
        if (blockView.getParent() instanceof RotatePIPBlockView) {
            return ((RotatePIPBlockView) blockView.getParent()).isRightmost();
        } else {
            return false;
        }
    }
}
