/*
 * Chooses presenters by item class: HeadBean items get a HeaderPresenter, and ListRow items get a
 * NormalListPresenter, with NormalItemPresenter's class passed alongside.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import androidx.leanback.widget.ListRow
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.BasePresenterSelector

class MainPresenterSelector : BasePresenterSelector() {

    init {
        addClassPresenter(HeadBean::class.java, HeaderPresenter())
        addClassPresenter(
            ListRow::class.java, NormalListPresenter(), NormalItemPresenter::class.java
        )
    }

}
