/*
 * Reports whether any camera is present. camera2 is used on Lollipop and later, and an exception
 * there falls back to probing video device files. Older releases ask the legacy Camera API for its
 * camera count. The async variant runs the same check on an IO pool thread.
 */
package com.ralsadex.mlauncher.mlstatusbar.utils

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils

import java.io.File

object CameraCompat {
    const val TAG = "CameraCompat"

    @JvmStatic
    fun checkConnectCameraAsync(context: Context, checkCameraResult: (Boolean) -> Unit) {
        // The callback runs on the pool thread, so callers that touch views must switch threads
        // themselves.
        ThreadUtils.post2IoThreadPool(object : NamedRunnable(TAG) {
            override fun execute() {
                checkCameraResult(checkConnectCamera(context))
            }
        })
    }

    @JvmStatic
    fun checkConnectCamera(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return try {
                val cameraManager =
                    context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val cameraIdList = cameraManager.cameraIdList
                Logger.d(TAG, "getCameraIdList result: ${cameraIdList.contentToString()}")
                // Because this return leaves the function directly, the try expression only
                // supplies a value on the catch path.
                return cameraIdList.isNotEmpty()
            } catch (e: Exception) {
                Logger.d(TAG, "getCameraIdList error: $e, then use checkConnectCameraByDeviceFile.")
                // A failing camera service lookup or camera ID query falls back to looking for a
                // /dev/video file.
                checkConnectCameraByDeviceFile()
            }
        } else {
            val cameraCount = Camera.getNumberOfCameras()
            Logger.d(TAG,"numberOfCameras : $cameraCount")
            return cameraCount > 0
        }
    }

    private fun checkConnectCameraByDeviceFile(): Boolean {
        // The loop probes /dev/video0 through /dev/video9 and returns true at the first path that
        // exists.
        for (i in 0..9) {
            val fileName = "/dev/video$i"
            val file = File(fileName)
            val isExists = file.exists()
            Logger.d(TAG,"...file...$file...file.exists()...$isExists")
            if (isExists) {
                return true
            }
        }
        return false
    }
}
