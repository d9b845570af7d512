package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean

/**
 * Marker item for the page header of the widget list
 */
class HeadBean {
}
