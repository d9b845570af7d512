/*
 * Chooses presenters for the size list by item class. ComponentsHeadBean items get
 * ComponentsHeaderPresenter, and ListRow items get ComponentsListPresenter, with the class of
 * ComponentsItemPresenter passed alongside.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import androidx.leanback.widget.ListRow
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.BasePresenterSelector

/**
 * 刷新详情页面列表presenter
 */
class ComponentsPresenterSelector : BasePresenterSelector() {
    init {
        addClassPresenter(ComponentsHeadBean::class.java, ComponentsHeaderPresenter())
        addClassPresenter(ListRow::class.java, ComponentsListPresenter(), ComponentsItemPresenter::class.java)
    }
}
