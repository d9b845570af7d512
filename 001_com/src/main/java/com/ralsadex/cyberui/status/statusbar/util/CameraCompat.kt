/*
 * Detects whether any camera is present, either directly or as a task posted to the IO thread pool
 * that reports through a CheckCameraResult callback. On Lollipop and later it reads the camera id
 * list from the camera2 service. If that call throws, it probes the device nodes /dev/video0
 * through /dev/video9 instead. Older systems use the legacy camera count. JvmName lets Java call
 * these top-level functions as static members of CameraCompat.
 */
@file:JvmName("CameraCompat")

package com.ralsadex.cyberui.status.statusbar.util

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils
import java.io.File
import java.util.Arrays

const val TAG = "CameraCompat";

fun checkConnectCameraAsync(context: Context, checkCameraResult: CheckCameraResult) {
    ThreadUtils.post2IoThreadPool(object :
        NamedRunnable("CameraCompat") {
        override fun execute() {
            val connectCamera = checkConnectCamera(context)
            // The callback is invoked from inside the posted runnable, on whichever thread
            // ThreadUtils runs it, not on the caller's thread.
            checkCameraResult.isConnected(connectCamera);
        }
    })
}

fun checkConnectCamera(context: Context): Boolean {
    var connected = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraIdList = cameraManager.cameraIdList
            Logger.d(TAG,"getCameraIdList result: "+ Arrays.toString(cameraIdList))
            // An empty id list counts as no camera and does not fall back to the device-file
            // probe; only an exception triggers that fallback.
            connected = cameraIdList.isNotEmpty()
        } catch (e: java.lang.Exception) {
            Logger.d(TAG,"getCameraIdList error: $e, then use checkConnectCameraByDeviceFile.")
            connected = checkConnectCameraByDeviceFile()
        }
    } else {
        val numberOfCameras = Camera.getNumberOfCameras()
        Logger.d(TAG,"numberOfCameras : $numberOfCameras")
        connected = numberOfCameras > 0
    }
    return connected
}
private fun checkConnectCameraByDeviceFile(): Boolean {
    // The range 0..9 is inclusive, so ten nodes are checked, and the first one that exists returns
    // true.
    for (i in 0..9) {
        val filePath = "/dev/video$i"
        val file = File(filePath)
        Logger.d(TAG,"...file..."+file+"...file.exists()..."+file.exists())
        if (file.exists()) {
            return true
        }
    }
    return false

}
