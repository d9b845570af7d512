package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

/**
 * Header of the size list: the component type's two titles.
 */
class ComponentsHeadBean(val title: String, val subTitle: String)
