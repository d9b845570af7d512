/*
 * Loads every guide image URL of an ISceneGuideAction through ImageLoaderUtil and reports at most
 * once. It calls onLoadSuccess with the drawables in URL order when all have arrived. It calls
 * onLoadFailed on the first failure, on a null bitmap, or when the URL list is empty. The
 * isCallBack flag is shared by all per-URL listeners and by execute, so after any callback the
 * remaining loads are ignored and later execute calls do nothing.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.sceneguide.ISceneGuideAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneGuideLoadImageTask {

   private final static String TAG = SceneGuideLoadImageTask.class.getSimpleName();
   private ISceneGuideAction action;
   /**
    * Never reset once true, so one task object serves a single load.
    */
   private boolean isCallBack = false;

   public interface ResultCallback {
      public void onLoadSuccess(List<Drawable> bitmapDrawables);
      public void onLoadFailed();
   }

   public SceneGuideLoadImageTask(ISceneGuideAction action) {
      this.action = action;
   }

   public void execute(final Context context, final ResultCallback callback) {
      Log.v(TAG, "execute: isCallBack " + isCallBack);
      if (action != null && !isCallBack) {
         List<String> urls = action.getGuideUrls();
         //加载的url为null，不能加载全部的bitmap，就会认为图片加载失败
         if (urls != null && !urls.isEmpty()) {
            final List<String> imageUriList = urls;
            // Results may arrive in any order, so they are collected by URI and assembled into a
            // list only when every URL has an entry.
            final HashMap<String, BitmapDrawable> bitmapMap = new HashMap<String, BitmapDrawable>();
            for (String imageUrl : urls) {
               ImageLoaderUtil.ImageLoaderLoadImage(imageUrl,
                       DisplayViewUtil.getNullDisplayOption(), new ImageLoadingListener() {
                          @Override
                          public void onLoadingStarted(String imageUri, View view) {
                          }

                          @Override
                          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                             Log.v(TAG, "onLoadingFailed: imageUri " + imageUri + ",failReason " +
                                     (failReason != null ? failReason.getType() : ""));
                             if (!isCallBack) {
                                isCallBack = true;
                                if (callback != null) {
                                   callback.onLoadFailed();
                                }
                             }
                          }

                          @Override
                          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                             Log.v(TAG, "onLoadingComplete: " + imageUri);
                             if (!isCallBack) {
                                if (loadedImage != null) {
                                   Log.v(TAG, "onLoadingComplete: width " + loadedImage.getWidth() + ",height " + loadedImage.getHeight());
                                   //保存进来
                                   BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                                   bitmapMap.put(imageUri, bitmapDrawable);
                                   checkBitmapLoadComplete(bitmapMap, imageUriList, callback);
                                } else {
                                   // A completed load with no bitmap counts as a failure.
                                   isCallBack = true;
                                   if (callback != null) {
                                      callback.onLoadFailed();
                                   }
                                }
                             }
                          }

                          @Override
                          public void onLoadingCancelled(String imageUri, View view) {
                          }
                       });
            }
         } else {
            if (!isCallBack) {
               isCallBack = true;
               if (callback != null) {
                  callback.onLoadFailed();
               }
            }
         }
      }
   }

   private void checkBitmapLoadComplete(HashMap<String, BitmapDrawable> bitmapMap, List<String> imageUriList, ResultCallback callback) {
      Log.v(TAG, "checkBitmapLoadComplete: bitmapMap size " + bitmapMap.keySet().size() + ",url size " + imageUriList.size() + ",isCallBack " + isCallBack);
      List<Drawable> bitmapDrawables = null;
      // Walks the URLs in their original order and returns at the first one not yet loaded. With
      // URLs a and b, if b finishes first the walk stops at a; when a finishes, the list becomes
      // [a, b]. A URL listed twice appears twice, sharing one drawable.
      for (String imageUrl : imageUriList) {
         BitmapDrawable bitmapDrawable = bitmapMap.get(imageUrl);
         if (bitmapDrawable != null) {
            if (bitmapDrawables == null) {
               bitmapDrawables = new ArrayList<Drawable>();
            }
            bitmapDrawables.add(bitmapDrawable);
         } else {
            return;
         }
      }
      // The list is rebuilt on each completion and the flag is checked here. Success therefore
      // comes from the completion that fills the last gap, and never after a failure.
      if (!isCallBack && bitmapDrawables != null) {
         isCallBack = true;
         if (callback != null) {
            callback.onLoadSuccess(bitmapDrawables);
         }
      }
   }
}
