package com.ralsadex.walleve.wallevehelperhot.ai1_6.scene

import android.content.Context

/**
 * The scene object of the older (AI 1.6) protocol; the connection names it by its hash.
 */
class Scene(val context: Context)
