/*
 * Maps a card's data-bean type to the loader that supplies it, so a caller picks a loader by
 * writing createCardDataImp<SomeBean>().
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dto.CardSubjectInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean
import com.ralsadex.mllauncher.mlmain.CardWeatherAnimationInfo
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean

object CardDataImpFactory {



    /**
     * Reified T lets the when compare the class at the call site; each branch is cast to
     * ICardData<Any>? for one return type, and CardSubjectInfoBean or any unlisted type yields
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> createCardDataImp(): ICardData<Any>? {
        return when(T::class){
            MemberUserInfo::class -> UserVipInfoCardDataImp()
            CardSubjectInfoBean::class -> null
            CardHisAndFavInfoBean::class -> HistoryFavCardDataImp()
            CardWeatherInfoBean::class -> WeatherCardDataImp()
            ComponentUpdateBean::class -> ComponentUpdateCardDataImp()
            CardWeatherAnimationInfo::class -> WeatherCardAnimationDataImp()
            else -> null
        } as ICardData<Any>?

    }
}
