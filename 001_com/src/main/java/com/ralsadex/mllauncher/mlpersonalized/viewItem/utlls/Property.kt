/*
 * Keeps key/value strings in a java.util.Properties that is loaded from a file at construction,
 * creating an empty file first if none exists. Reads are served from memory, and each set rewrites
 * the whole file.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

class Property(filePath :String)  {

    private val prop : Properties = Properties()
    private var file: File = File(filePath)

    init {
        if (!file.exists()){
            file.createNewFile()
        }
        FileInputStream(file).use {
            prop.load(it)
        }
    }

    fun set(key: String, value: String) {
        FileOutputStream(file).use {
            prop.setProperty(key, value)
            prop.store(it, null)
        }
    }

    operator fun get(key: String): String? {
        return prop.getProperty(key)
    }

}
