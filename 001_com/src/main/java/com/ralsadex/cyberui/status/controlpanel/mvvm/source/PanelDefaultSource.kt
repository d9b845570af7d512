/*
 * Builds fixed lists of control-panel blocks for four layouts: normal, child, mini and music. Each
 * factory method creates BlockActionBean launch descriptors from behavior, action, package,
 * activity and extra settings. It pairs a first action with a second one, or with null, through
 * PanelBlockBean.setPresetInfo, together with a localized title and a drawable selector. Blocks
 * are appended in a set order, so the list order is the order written in each method. Nothing is
 * cached between calls: every call builds new beans and a new list, and reads its Context and the
 * source package name at that moment.
 */
package com.ralsadex.cyberui.status.controlpanel.mvvm.source

import android.content.Context
import android.util.Log
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.R
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean

object PanelDefaultSource {
    /**
     * Log tag shared by all four methods; log output shows PanelDefaultDataSource rather than the
     * object's own name.
     */
    private const val TAG = "PanelDefaultDataSource"

    /**
     * Returns six blocks in this order: search, network, source, settings, USB and speed-up.
     * Unlike the other three layouts, it has no mode-switch block.
     */
    fun createNormalData(): List<PanelBlockBean> {
        Logger.i(TAG, "createNormalData")
        // The context is used only to resolve the title strings, so titles follow the locale in
        // effect when this method runs.
        val context: Context = ContextUtil.getApplication()
        val list = mutableListOf<PanelBlockBean>()

        // The first search action names an explicit activity by package and class, while the
        // second below gives only an action string and no package.
        val search6 = BlockActionBean()
        search6.setBehavior("activity")
        search6.setActivityname("com.ralsadex.wholenetsearch.MainActivity")
        search6.setPackagename("com.ralsadex.wholenetsearch")

        val search6l = BlockActionBean()
        search6l.setBehavior("activity")
        search6l.setAction("com.ralsadex.vod.action.vodsearch")

        // apply runs setPresetInfo on the new bean before list.add, so every element is fully set
        // up when it enters the list.
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_search), R.drawable.selector_panel_search, search6, search6l)
        })

        val net1 = BlockActionBean()
        net1.setBehavior("activity")
        net1.setAction("android.intent.action.WIFISETTING")

        list.add(PanelBlockBean().apply {
            // Null is passed as the second action because the network block has only one
            // BlockActionBean.
            this.setPresetInfo(context.getString(R.string.panel_net), R.drawable.selector_panel_wifi, net1, null)
        })

        // The source block uses behavior "service" rather than "activity", and its package is read
        // from Const.getSourcePackageName() on every call instead of being written in.
        val source4 = BlockActionBean()
        source4.setBehavior("service")
        source4.setAction("com.ralsadex.insrc.SHOW_WINDOW")
        source4.setPackagename(Const.getSourcePackageName())
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_source), R.drawable.selector_panel_source, source4, null)
        })

        // The settings block pairs an explicit activity, with its class assigned through property
        // syntax, with a second "service" action in another package that carries one extra.
        val set2 = BlockActionBean()
        set2.setBehavior("activity")
        set2.activityname = "com.ralsadex.mstar.settings.TclSettings"
        set2.setPackagename("com.ralsadex.mstar.settings")
        val set2l = BlockActionBean()
        set2l.setBehavior("service")
        set2l.setAction("com.ralsadex.settings.SHOW_WINDOW")
        set2l.setPackagename("com.ralsadex.settings")
        // Extras are a list of maps, one map per extra, each with the keys type, key and value as
        // strings; here there is a single string extra, Type = Settings.
        val extramap = arrayListOf<Map<String, String>>()
        val exmap = HashMap<String, String>()
        exmap["type"] = "string"
        exmap["key"] = "Type"
        exmap["value"] = "Settings"
        extramap.add(exmap)
        set2l.setExtramap(extramap)
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_setting), R.drawable.selector_panel_settings, set2, set2l)
        })

        // Both USB actions are given only by action string with no package, and the two strings
        // differ only in their prefix.
        val usb3 = BlockActionBean()
        usb3.setBehavior("activity")
        usb3.setAction("tcl.intent.action.mediacenter")
        val usb3l = BlockActionBean()
        usb3l.setBehavior("activity")
        usb3l.setAction("android.intent.action.mediacenter")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_usb), R.drawable.selector_panel_u_disk, usb3, usb3l)
        })

        val speed1 = BlockActionBean()
        speed1.setBehavior("activity")
        speed1.setAction("android.intent.action.speedup")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_speed), R.drawable.selector_panel_speed_up, speed1, null)
        })

        // For this method the logged size is always 6, since exactly six add calls run with no
        // branches.
        Logger.i(TAG, "createNormalData end:" + list.size)
        return list
    }

    /**
     * Returns six blocks: mode switch, search, parental controls, network, settings and speed-up.
     * It has no source or USB block. Its context comes from ContextUtil.getContext() rather than
     * getApplication(), and is used only for getString.
     */
    fun createChildData(): List<PanelBlockBean> {
        Log.i(TAG, "createChildData")
        val list = mutableListOf<PanelBlockBean>()
        val context = ContextUtil.getContext()

        // The mode-switch action points at the com.ralsadex.cyberui package with its own
        // modechange action. It is the first block in the child, mini and music lists.
        val intent0 = BlockActionBean()
        intent0.setBehavior("activity")
        intent0.setAction("com.ralsadex.cyberui.modechange")
        intent0.setPackagename("com.ralsadex.cyberui")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_switch_model), R.drawable.selector_panel_switch_model, intent0, null)
        })

        val search0 = BlockActionBean()
        search0.setBehavior("activity")
        search0.setActivityname("com.ralsadex.wholenetsearch.MainActivity")
        search0.setPackagename("com.ralsadex.wholenetsearch")

        val search0l = BlockActionBean()
        search0l.setBehavior("activity")
        search0l.setAction("com.ralsadex.vod.action.vodsearch")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_search), R.drawable.selector_panel_search, search0, search0l)
        })

        // The parental-controls block's first action carries an extra typed "int" whose value is
        // kept as the string "4". Turning it into a number is left to whatever code reads the
        // extra maps.
        val lock0 = BlockActionBean()
        lock0.setBehavior("activity")
        lock0.setPackagename("com.ralsadex.tvweishi")
        lock0.setAction("android.intent.action.START_SECURE")
        val extramap = arrayListOf<Map<String, String>>()
        val exmap = HashMap<String, String>()
        exmap["type"] = "int"
        exmap["key"] = "intentType"
        exmap["value"] = "4"
        extramap.add(exmap)
        lock0.setExtramap(extramap)
        // The second parental action targets a different package and action from the first, and
        // carries no extras.
        val lock0l = BlockActionBean()
        lock0l.setBehavior("activity")
        lock0l.setPackagename("com.ralsadex.guard")
        lock0l.setAction("android.intent.action.parentalsetting")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_parental_controls), R.drawable.selector_panel_parents_control, lock0, lock0l)
        })

        val net0 = BlockActionBean()
        net0.setBehavior("activity")
        net0.setAction("android.intent.action.WIFISETTING")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_net), R.drawable.selector_panel_wifi, net0, null)
        })

        val set0 = BlockActionBean()
        set0.setBehavior("activity")
        set0.activityname = "com.ralsadex.mstar.settings.TclSettings"
        set0.setPackagename("com.ralsadex.mstar.settings")
        val set0l = BlockActionBean()
        set0l.setBehavior("service")
        set0l.setAction("com.ralsadex.settings.SHOW_WINDOW")
        set0l.setPackagename("com.ralsadex.settings")
        // A new list and map are made here, separate from those given to lock0, so lock0 and set0l
        // never hold the same collection objects.
        val extramap0 = arrayListOf<Map<String, String>>()
        val exmap0 = HashMap<String, String>()
        exmap0["type"] = "string"
        exmap0["key"] = "Type"
        exmap0["value"] = "Settings"
        extramap0.add(exmap0)
        set0l.setExtramap(extramap0)
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_setting), R.drawable.selector_panel_settings, set0, set0l)
        })

        val speed0 = BlockActionBean()
        speed0.setBehavior("activity")
        speed0.setAction("android.intent.action.speedup")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_speed), R.drawable.selector_panel_speed_up, speed0, null)
        })

        // The logged size is always 6 for this method.
        Logger.i(TAG, "createChildData size:" + list.size)
        return list
    }

    /**
     * Returns six blocks: mode switch, search, source, network, settings and speed-up. Compared
     * with createNormalData, it adds the mode switch, drops USB and places source before network.
     */
    fun createMiniData(): List<PanelBlockBean> {
        Logger.i(TAG, "createMiniData")
        val list = mutableListOf<PanelBlockBean>()
        // Like createNormalData, this method takes the application from ContextUtil and uses it
        // only for getString.
        val context: Context = ContextUtil.getApplication()

        val intent0 = BlockActionBean()
        intent0.setBehavior("activity")
        intent0.setAction("com.ralsadex.cyberui.modechange")
        intent0.setPackagename("com.ralsadex.cyberui")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_switch_model), R.drawable.selector_panel_switch_model, intent0, null)
        })

        val search6 = BlockActionBean()
        search6.setBehavior("activity")
        search6.setActivityname("com.ralsadex.wholenetsearch.MainActivity")
        search6.setPackagename("com.ralsadex.wholenetsearch")

        val search6l = BlockActionBean()
        search6l.setBehavior("activity")
        search6l.setAction("com.ralsadex.vod.action.vodsearch")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_search), R.drawable.selector_panel_search, search6, search6l)
        })

        // This is the same service-based source block as in createNormalData, with its package
        // again read from Const at call time.
        val source4 = BlockActionBean()
        source4.setBehavior("service")
        source4.setAction("com.ralsadex.insrc.SHOW_WINDOW")
        source4.setPackagename(Const.getSourcePackageName())
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_source), R.drawable.selector_panel_source, source4, null)
        })

        val net1 = BlockActionBean()
        net1.setBehavior("activity")
        net1.setAction("android.intent.action.WIFISETTING")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_net), R.drawable.selector_panel_wifi, net1, null)
        })

        val set2 = BlockActionBean()
        set2.setBehavior("activity")
        set2.activityname = "com.ralsadex.mstar.settings.TclSettings"
        set2.setPackagename("com.ralsadex.mstar.settings")
        val set2l = BlockActionBean()
        set2l.setBehavior("service")
        set2l.setAction("com.ralsadex.settings.SHOW_WINDOW")
        set2l.setPackagename("com.ralsadex.settings")

        // The settings extra is rebuilt here rather than shared, so each call hands a new map to
        // set2l.
        val extramap = arrayListOf<Map<String, String>>()
        val exmap = HashMap<String, String>()
        exmap["type"] = "string"
        exmap["key"] = "Type"
        exmap["value"] = "Settings"
        extramap.add(exmap)
        set2l.setExtramap(extramap)

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_setting), R.drawable.selector_panel_settings, set2, set2l)
        })

        val speed1 = BlockActionBean()
        speed1.setBehavior("activity")
        speed1.setAction("android.intent.action.speedup")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_speed), R.drawable.selector_panel_speed_up, speed1, null)
        })


        // The logged size is always 6 for this method.
        Logger.i(TAG, "createMiniData size:" + list.size)
        return list
    }

    /**
     * Returns six blocks: mode switch, search, USB, network, settings and speed-up. It is the only
     * layout besides normal with a USB block, and it has no source block.
     */
    fun createMusicData(): List<PanelBlockBean> {
        Logger.i(TAG, "createMusicData")
        val list = mutableListOf<PanelBlockBean>()
        val context = ContextUtil.getContext()

        val intent0 = BlockActionBean()
        intent0.setBehavior("activity")
        intent0.setAction("com.ralsadex.cyberui.modechange")
        intent0.setPackagename("com.ralsadex.cyberui")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_switch_model), R.drawable.selector_panel_switch_model, intent0, null)
        })

        val search0 = BlockActionBean()
        search0.setBehavior("activity")
        search0.setActivityname("com.ralsadex.wholenetsearch.MainActivity")
        search0.setPackagename("com.ralsadex.wholenetsearch")

        val search0l = BlockActionBean()
        search0l.setBehavior("activity")
        search0l.setAction("com.ralsadex.vod.action.vodsearch")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_search), R.drawable.selector_panel_search, search0, search0l)
        })

        // The USB pair is the same as in createNormalData: two action-only activity intents with
        // no package.
        val usb3 = BlockActionBean()
        usb3.setBehavior("activity")
        usb3.setAction("tcl.intent.action.mediacenter")
        val usb3l = BlockActionBean()
        usb3l.setBehavior("activity")
        usb3l.setAction("android.intent.action.mediacenter")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_usb), R.drawable.selector_panel_u_disk, usb3, usb3l)
        })

        val net0 = BlockActionBean()
        net0.setBehavior("activity")
        net0.setAction("android.intent.action.WIFISETTING")
        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_net), R.drawable.selector_panel_wifi, net0, null)
        })

        // This settings block has the same two actions and Type = Settings extra as the other
        // three layouts.
        val set2 = BlockActionBean()
        set2.setBehavior("activity")
        set2.activityname = "com.ralsadex.mstar.settings.TclSettings"
        set2.setPackagename("com.ralsadex.mstar.settings")
        val set2l = BlockActionBean()
        set2l.setBehavior("service")
        set2l.setAction("com.ralsadex.settings.SHOW_WINDOW")
        set2l.setPackagename("com.ralsadex.settings")

        val extramap = arrayListOf<Map<String, String>>()
        val exmap = HashMap<String, String>()
        exmap["type"] = "string"
        exmap["key"] = "Type"
        exmap["value"] = "Settings"
        extramap.add(exmap)
        set2l.setExtramap(extramap)

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_setting), R.drawable.selector_panel_settings, set2, set2l)
        })

        val speed1 = BlockActionBean()
        speed1.setBehavior("activity")
        speed1.setAction("android.intent.action.speedup")

        list.add(PanelBlockBean().apply {
            this.setPresetInfo(context.getString(R.string.panel_speed), R.drawable.selector_panel_speed_up, speed1, null)
        })

        // Unlike the other three methods, the closing log line here has an empty message instead
        // of the list size, which would be 6.
        Logger.i(TAG, "")
        return list
    }
}
