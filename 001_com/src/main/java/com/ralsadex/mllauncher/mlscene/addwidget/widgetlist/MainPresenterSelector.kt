/*
 * Chooses presenters for the widget list by item class. HeadBean gets the page header,
 * HeadItemBean gets the per-row title, and ListRow gets the row presenter, with the class of
 * NormalItemPresenter passed alongside.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist

import androidx.leanback.widget.ListRow
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean.HeadBean
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean.HeadItemBean
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.HeaderPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.NormalHeaderPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.NormalItemPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.NormalListPresenter

/**
 * widget列表presenter
 */
class MainPresenterSelector : BasePresenterSelector() {
    init {
        addClassPresenter(HeadBean::class.java, HeaderPresenter())
        addClassPresenter(HeadItemBean::class.java, NormalHeaderPresenter())
        // Each presenter here is created only once, when the selector is constructed.
        addClassPresenter(ListRow::class.java, NormalListPresenter(), NormalItemPresenter::class.java)
    }

}
