/*
 * Loads card data for a widget style on a background coroutine and publishes it through one shared
 * LiveData, cardInfoBean. A caller either names a bean class per request through fetCardInfoBean,
 * which builds a new data implementation from CardDataImpFactory each time, or calls
 * initCardDataProvider once and then fetCardInfoBeanByProvider, which reuses that cached
 * implementation. Both paths post to the same LiveData, so observers cannot tell which request
 * produced a value. If the view or lifecycle owner is gone when a request runs, that request is
 * dropped silently.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.mlbase.ext.postSuspendDelayedOnLifecycle
import com.ralsadex.mllauncher.mlcommon.data.card.CardDataImpFactory
import com.ralsadex.mllauncher.mlcommon.data.card.ICardData
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dto.CardSubjectInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean
import com.ralsadex.mllauncher.mlmain.CardWeatherAnimationInfo
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean
import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference

class WidgetPresenter(view: BaseWidgetStyle, lifecycleOwner: LifecycleOwner) {

    /**
     * Held weakly so the presenter does not keep the view or owner alive; each request reads these
     * references again.
     */
    private val viewReference: WeakReference<BaseWidgetStyle> = WeakReference(view)
    private val lifecycleOwnerReference: WeakReference<LifecycleOwner> = WeakReference(lifecycleOwner)

    private val _cardInfoBean: MutableLiveData<Any?> = MutableLiveData()
    val cardInfoBean: LiveData<Any?> = _cardInfoBean


    /**
     * Set by initCardDataProvider and never cleared. While it is null, fetCardInfoBeanByProvider
     * posts null.
     */
    private var mCardDataProvider: ICardData<*>? = null


    private inline fun <reified T : Any> getCardInfoBean(param: Any?) {
        val lifecycleOwner = lifecycleOwnerReference.get() ?: return
        lifecycleOwner.postSuspendDelayedOnLifecycle(0, Dispatchers.IO) {
            val view = viewReference.get() ?: return@postSuspendDelayedOnLifecycle
            Logger.d(TAG, "getCardInfoBean()")
            // 通过工厂方法获取具体的数据实现类
            val dataImpl = CardDataImpFactory.createCardDataImp<T>()
            // postValue is used because this runs on Dispatchers.IO. If the factory returns no
            // implementation, null is posted. Several posts made before the main thread handles
            // them leave observers with only the last value.
            _cardInfoBean.postValue(dataImpl?.getData(view.context, param))
        }
    }

    /**
     * 通过cardProvider 获取卡片数据
     */
    fun fetCardInfoBeanByProvider(param: Any?) {
        val lifecycleOwner = lifecycleOwnerReference.get() ?: return
        lifecycleOwner.postSuspendDelayedOnLifecycle(0, Dispatchers.IO) {
            val view = viewReference.get() ?: return@postSuspendDelayedOnLifecycle
            Logger.d(TAG, "fetCardInfoBeanByProvider()")
            _cardInfoBean.postValue(mCardDataProvider?.getData(view.context, param))
        }
    }

    /**
     * 根据Class类型获取数据
     */
    fun fetCardInfoBean(clazz: Class<*>, param: Any?) {
        // A class not listed here starts no request and posts nothing.
        if (clazz == CardAppInfoBean::class.java) {
            getCardInfoBean<CardAppInfoBean>(param)
        } else if (clazz == MemberUserInfo::class.java) {
            getCardInfoBean<MemberUserInfo>(param)
        } else if (clazz == CardSubjectInfoBean::class.java) {
            getCardInfoBean<CardSubjectInfoBean>(param)
        } else if (clazz == CardHisAndFavInfoBean::class.java) {
            getCardInfoBean<CardHisAndFavInfoBean>(param)
        } else if (clazz == CardWeatherInfoBean::class.java) {
            getCardInfoBean<CardWeatherInfoBean>(param)
        } else if (clazz == ComponentUpdateBean::class.java) {
            getCardInfoBean<ComponentUpdateBean>(param)
        } else if (clazz == CardWeatherAnimationInfo::class.java) {
            getCardInfoBean<CardWeatherAnimationInfo>(param)
        }
    }

    fun initCardDataProvider(clazz: Class<*>) {
        // Only the first call that yields a provider sets it, so a later call with a different
        // class is ignored. An unlisted class leaves the provider null, so a later call can still
        // set it.
        if (mCardDataProvider == null) {
            mCardDataProvider = if (clazz == CardAppInfoBean::class.java) {
                CardDataImpFactory.createCardDataImp<CardAppInfoBean>()
            } else if (clazz == MemberUserInfo::class.java) {
                CardDataImpFactory.createCardDataImp<MemberUserInfo>()
            } else if (clazz == CardSubjectInfoBean::class.java) {
                CardDataImpFactory.createCardDataImp<CardSubjectInfoBean>()
            } else if (clazz == CardHisAndFavInfoBean::class.java) {
                CardDataImpFactory.createCardDataImp<CardHisAndFavInfoBean>()
            } else if (clazz == CardWeatherInfoBean::class.java) {
                CardDataImpFactory.createCardDataImp<CardWeatherInfoBean>()
            } else if (clazz == ComponentUpdateBean::class.java) {
                CardDataImpFactory.createCardDataImp<ComponentUpdateBean>()
            } else if (clazz == CardWeatherAnimationInfo::class.java) {
                CardDataImpFactory.createCardDataImp<CardWeatherAnimationInfo>()
            } else {
                null
            }
        }
    }

    /**
     * The cast is unchecked and never fails at runtime, so callers must pass data of the
     * provider's real type.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCardDataProvider(): ICardData<Any>? = mCardDataProvider as ICardData<Any>?

    companion object {
        private const val TAG = "WidgetPresenter"
    }

}
