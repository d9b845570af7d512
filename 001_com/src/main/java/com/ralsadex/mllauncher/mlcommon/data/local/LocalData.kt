/*
 * Empty class with no constructor parameters, fields or methods.
 */
package com.ralsadex.mllauncher.mlcommon.data.local

class LocalData()
