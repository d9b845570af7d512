/*
 * Hands out three shared DisplayImageOptions for topic images. Each one is built on its first
 * request and returned unchanged after that. The bitmap config is taken from BitmapConfigUtil at
 * that first build, so later changes in memory state don't reach an option that is already built.
 */
package com.ralsadex.cyberui.subject.base.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.cyberui.middleware.util.BitmapConfigUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;

public class SubjectImageLoaderUtil {
	/** DisplaySubjectImageOptions */
	private static DisplayImageOptions mSubjectDisplayOption = null;

	/** 不缓存内存的显示配置 */
	private static DisplayImageOptions mNullDisplayOption = null; 
	/** 用于 专题顶部背景 */
	private static DisplayImageOptions mSubjectBackGroundPosterDisplayOption = null;

	public static DisplayImageOptions getSubjectBackGroundPosterDisplayOption() {
        // Shows the image unscaled and keeps it in both the memory cache and the disc cache. This
        // is the only one of the three options held in memory.
        if(mSubjectBackGroundPosterDisplayOption == null){
        	mSubjectBackGroundPosterDisplayOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true)//缓存在内存
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.NONE)//不缩放图片
			.bitmapConfig(BitmapConfigUtil.getBitmapConfigFromMemory())
			.build();//构建完成
        }
		return mSubjectBackGroundPosterDisplayOption;
	}

	/** 按目标尺寸缩放并按内存情况压缩的显示配置 */
	public static DisplayImageOptions getSubjectDisplayOption(){
		if(mSubjectDisplayOption == null){
			// Not kept in memory and scaled to the target size.
			mSubjectDisplayOption = new DisplayImageOptions.Builder()
					.cacheInMemory(false)//不需要缓存在内存
					.cacheOnDisc(true)//缓存在Disc
					.imageScaleType(ImageScaleType.EXACTLY)//按目标尺寸缩放
			        .bitmapConfig(BitmapConfigUtil.getBitmapConfigFromMemory())
					.build();//构建完成
		}
		return mSubjectDisplayOption;
	}
	
	/** 不缓存内存 */
	public static DisplayImageOptions getNullDisplayOption(){
		// Matches getSubjectDisplayOption but sets no scale type, so the builder's default scale
		// type applies.
		if (mNullDisplayOption == null) {
			mNullDisplayOption = new DisplayImageOptions.Builder()
					.cacheInMemory(false)//不需要缓存在内存
					.cacheOnDisc(true)//缓存在Disc
					.bitmapConfig(BitmapConfigUtil.getBitmapConfigFromMemory())
					.build();//构建完成
		}
		return mNullDisplayOption;
	}

}
