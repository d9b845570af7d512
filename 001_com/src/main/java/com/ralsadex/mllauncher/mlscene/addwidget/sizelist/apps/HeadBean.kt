package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

/**
 * Header of the app size list: its title and subtitle.
 */
class HeadBean(val title: String, val subTitle: String)
