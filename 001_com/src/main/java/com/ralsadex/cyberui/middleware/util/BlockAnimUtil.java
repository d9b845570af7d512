package com.ralsadex.cyberui.middleware.util;

import android.view.View;

import com.ralsadex.ff.component.animer.utils.AnimerUtils;

public class BlockAnimUtil {
    /**
     * Direction values for rebound's reObject argument.
     */
    public static final int LEFT = 0;
    public static final int UP = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 3;
	/**
	 * get the rebound animation of the view that is at the rim of the tag
	 * 
	 * @param v the view that need to show rebound animation
	 * @param reObject direction of the view that need to show rebound animation
	 */
	public static void rebound(View v, int reObject) {
		com.ralsadex.ff.component.animer.utils.AnimerUtils.rebound(ContextUtil.getContext(),v,reObject);
	}

	/**
	 * Runs the click animation without a press callback.
	 */
	public static void showClickAnimation(View v) {
		showClickAnimation(v, null);
	}

	public static void showClickAnimation(View v, com.ralsadex.ff.component.animer.utils.AnimerUtils.PressAnimationCallback pressCallback) {
		com.ralsadex.ff.component.animer.utils.AnimerUtils.showClickAnimation(v, pressCallback);
    }
}
