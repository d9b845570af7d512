/*
 * Fully qualified class names kept as string constants, so callers can name these classes as text;
 * moving or renaming any of those classes must be mirrored here.
 */
package com.ralsadex.cyberui.middleware.base;

public class ClassLoaderConstant {
    public static final String PIPVIDEO_VIEW = "com.ralsadex.cyberui.widget.block.PIPVideoBlockView";
    public static final String PIP_VIDEO_CONTROLLER = "com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper";
    public  static final String BLOCKRESOURCEACTIONUTIL = "com.ralsadex.cyberui.apputil.core.util.BlockResourceActionUtil";
}
