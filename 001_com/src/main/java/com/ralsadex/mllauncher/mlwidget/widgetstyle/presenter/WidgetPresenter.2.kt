package com.ralsadex.mllauncher.mlwidget.widgetstyle.presenter

/**
 * Tag for this presenter's log entries, so they can be filtered by this name.
 */
private const val TAG = "WidgetPresenter"
