/*
 * Lets the user pick a boot default mode from five focusable items, showing a preview image for
 * the focused item and a check icon on the current choice. On create it binds the items, then asks
 * ModeChangeApi for the supported modes. The load callback reveals items whose tag survives
 * BootDefModeManager's filter and marks the item matching SettingApi's boot default mode. A click
 * stores the chosen tag through SettingApi and reloads the modes, so the same callback refreshes
 * visibility and the check icon. While the window has focus, a delayed message asks SettingApi to
 * interrupt the child mode change.
 */
package com.ralsadex.cyberui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.modechange.IModeLoadCallback
import com.ralsadex.cyberui.modechange.Mode
import com.ralsadex.cyberui.modechange.ModeChangeApi
import com.ralsadex.cyberui.setting.R
import com.ralsadex.cyberui.setting.SettingApi
import com.ralsadex.cyberui.setting.widget.view.TCLItemSmallIcon
import com.ralsadex.cyberui.tscene.SceneBaseActivity

class ModeSettingsActivity : SceneBaseActivity(), View.OnClickListener {
    val TAG = "ModeSettingsActivity"
    /**
     * The lateinit items are assigned in initView; reading one earlier throws, so the load
     * callbacks must not run before initView.
     */
    lateinit var mDefaultItem: TCLItemSmallIcon
    lateinit var mStandardItem: TCLItemSmallIcon
    lateinit var mMiniItem: TCLItemSmallIcon
    lateinit var mChildItem: TCLItemSmallIcon
    lateinit var mMusicItem: TCLItemSmallIcon
    lateinit var mPreview: ImageView

    private val MESSAGE_INTERRUPT = 1000
    /**
     * This handler runs on the main looper and handles only MESSAGE_INTERRUPT; other message codes
     * and a null message are ignored.
     */
    private val interruptHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                when (msg.what) {
                    MESSAGE_INTERRUPT -> {
                        CA.of(SettingApi::class.java)
                            .interruptModeChanging("child")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_mode_settings)
        // initView must come before initData, because the load callback touches the lateinit
        // items.
        initView()
        initData()
    }

    private fun initView() {
        mDefaultItem = findViewById(R.id.mDefault)
        mStandardItem = findViewById(R.id.mStandard)
        mChildItem = findViewById(R.id.mChild)
        mMiniItem = findViewById(R.id.mMini)
        mMusicItem = findViewById(R.id.mMusic)
        mPreview = findViewById(R.id.mPreview)

        mDefaultItem.setOnClickListener(this)
        mStandardItem.setOnClickListener(this)
        mMiniItem.setOnClickListener(this)
        mChildItem.setOnClickListener(this)
        mMusicItem.setOnClickListener(this)

        //just only change image resource
        mDefaultItem.onFocusChangeListener = mItemFocusChangedListener
        mStandardItem.onFocusChangeListener = mItemFocusChangedListener
        mMiniItem.onFocusChangeListener = mItemFocusChangedListener
        mChildItem.onFocusChangeListener = mItemFocusChangedListener
        mMusicItem.onFocusChangeListener = mItemFocusChangedListener
    }

    private fun initData() {
        // This is also called after every click, so the callback runs again and redraws the
        // selection.
        CA.of(ModeChangeApi::class.java)
            .loadSupportMode(mModeLoadCallback)
    }

    /**
     * Held by the screen: loadSupportMode keeps only a weak reference to it, so a callback held by
     * no one else could be collected before the modes arrive, and the screen would show none.
     */
    private val mModeLoadCallback = object : IModeLoadCallback {
                // The success and local-asset paths do the same two updates, so either source of
                // modes refreshes the screen identically.
                override fun onLoadSuccess(modes: List<Mode>) {
                    Logger.d(TAG, "success mode:$modes")
                    updateModeItemsVisibility(modes)
                    updateModeItemsIcon()
                }

                override fun onLoadFailed(errMsg: String) {}

                override fun onLocalAsset(modes: List<Mode>) {
                    Logger.d(TAG, "asset mode:$modes")
                    updateModeItemsVisibility(modes)
                    updateModeItemsIcon()
                }

            }

    /**
     * These are property initializers, so they run when the activity is constructed, before
     * onCreate. ResourceManager.getInstance() must already be usable by then.
     */
    private val mSelectedFocusDrawable: Drawable =
        ResourceManager.getInstance().getDrawable(R.drawable.ic_success_focus)
    private val mSelectedNormalDrawable: Drawable =
        ResourceManager.getInstance().getDrawable(R.drawable.ic_success_normal)
    private val mChooseFocusDrawable: Drawable =
        ResourceManager.getInstance().getDrawable(R.drawable.ic_choose_focus)
    private val mChooseNormalDrawable: Drawable =
        ResourceManager.getInstance().getDrawable(R.drawable.ic_choose_normal)

    /**
     * 根据 modes
     * 显示相应的模式 icon
     */
    private fun updateModeItemsVisibility(modes: List<Mode>) {
        // Items are only ever made visible here, never hidden. A null result from the filter
        // changes no item, and a tag not listed below leaves every item as it was.
        BootDefModeManager.filterModesByCloudConfig(modes)?.let {
            for (mode in it) {
                when (mode.getModeTag()) {
                    "" -> {
                        mStandardItem.visibility = View.VISIBLE
                    }
                    "mini" -> {
                        mMiniItem.visibility = View.VISIBLE
                    }
                    "child" -> {
                        mChildItem.visibility = View.VISIBLE
                    }
                    "music_mode" -> {
                        mMusicItem.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun updateModeItemsIcon() {
        // A null mode, or a value that matches no branch, falls through to mDefaultItem. For
        // example, "mini" marks mMiniItem and returns, while "default" (what a click on
        // mDefaultItem stores) matches nothing and ends at the default item.
        CA.of(SettingApi::class.java).getBootDefaultMode()?.let {
            when (it) {
                "child" -> {
                    updateSelectedIcon(mChildItem)
                    return
                }
                "mini" -> {
                    updateSelectedIcon(mMiniItem)
                    return
                }
                "" -> {
                    updateSelectedIcon(mStandardItem)
                    return
                }
                "music_mode" -> {
                    updateSelectedIcon(mMusicItem)
                    return
                }
            }
        }
        updateSelectedIcon(mDefaultItem)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.d(TAG, "onWindowFocusChanged:$hasFocus")
        if (hasFocus) {
            // The 500 ms delay means a focus gain followed by a loss within that time sends no
            // interrupt, because the else branch removes the pending message.
            interruptHandler.sendEmptyMessageDelayed(MESSAGE_INTERRUPT, 500)
        } else
            interruptHandler.removeMessages(MESSAGE_INTERRUPT)
    }

    /**
     * All five items are first reset to the unselected pair, and the chosen one is set last.
     * Because of that order, only the chosen item shows the selected icon.
     */
    private fun updateSelectedIcon(mIconViewItem: TCLItemSmallIcon) {
        mDefaultItem.setDrawable(mChooseFocusDrawable, mChooseNormalDrawable)
        mStandardItem.setDrawable(mChooseFocusDrawable, mChooseNormalDrawable)
        mMiniItem.setDrawable(mChooseFocusDrawable, mChooseNormalDrawable)
        mChildItem.setDrawable(mChooseFocusDrawable, mChooseNormalDrawable)
        mMusicItem.setDrawable(mChooseFocusDrawable, mChooseNormalDrawable)
        mIconViewItem.setDrawable(mSelectedFocusDrawable, mSelectedNormalDrawable)
    }


    override fun onClick(v: View?) {
        // A view matching no item keeps "default", so the default mode is stored.
        var targetMode: String? = "default"
        when (v) {
            mStandardItem -> targetMode = ""
            mMiniItem -> targetMode = "mini"
            mChildItem -> targetMode = "child"
            mMusicItem -> targetMode = "music_mode"
            mDefaultItem -> targetMode = "default"
        }
        CA.of(SettingApi::class.java)
            .setBootDefaultMode(this@ModeSettingsActivity, targetMode)
        Logger.d(TAG, "onClick targetMode:$targetMode")
        // The check icon is not updated directly on click; it is redrawn only when the reloaded
        // modes reach mModeLoadCallback.
        initData()
    }

    /**
     * This property is declared below initView but is initialized at construction, so it is
     * non-null when initView assigns it. The focus flag is ignored, so gaining or losing focus
     * both set that item's preview.
     */
    private val mItemFocusChangedListener = View.OnFocusChangeListener { view, _ ->
        mPreview.setImageDrawable(
            when (view) {
                mStandardItem -> {
                    resources.getDrawable(R.drawable.standard)
                }
                mMiniItem -> {
                    resources.getDrawable(R.drawable.mini)
                }
                mChildItem -> {
                    resources.getDrawable(R.drawable.child)
                }
                mMusicItem -> {
                    resources.getDrawable(R.drawable.music)
                }
                mDefaultItem -> {
                    resources.getDrawable(R.drawable.close)
                }
                else -> {
                    resources.getDrawable(R.drawable.close)
                }
            }
        )
    }
}
