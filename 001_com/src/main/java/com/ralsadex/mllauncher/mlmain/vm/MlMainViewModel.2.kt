package com.ralsadex.mllauncher.mlmain.vm

/**
 * File-private log tag; SceneUtils declares its own separate TAG.
 */
private const val TAG = "MlMainViewModel"
