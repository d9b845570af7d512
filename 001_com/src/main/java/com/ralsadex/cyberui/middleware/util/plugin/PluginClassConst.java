/*
 * Holds string constants for plugin integration: the fully qualified class names of plugin
 * activities, a service and bridge activities, plus the plugin names passed to the plugin loader.
 */
package com.ralsadex.cyberui.middleware.util.plugin;

public class PluginClassConst {

    //from application plugin
    public final static String APPLICATION_CLASS = "com.ralsadex.cyberui.application.AllApplicationActivityPlugin";

    //from global record plugin
    public final static String ALL_HISTORY_FAVORITE_CLASS = "com.ralsadex.cyberui.recents.ui.all.PluginAllRecordActivity";

    //from history service plugin
    public final static String HISTORY_FAVORITE_SERVICE_CLASS = "com.ralsadex.cyberui.recents.receive.HisReceiverIntentService";

    public final static String INSTALLLIST_CLASS = "com.ralsadex.cyberui.application.InstallListActivityPlugin";

    public final static String SUBSCRIBER_CLASS = "com.ralsadex.cyberui.subscriber.SubscriberEditActivityPlugin";

    public final static String GLOBAL_HISTORY_PLUGIN = "globalhistory";

    //from launch recent plugin
    public final static String HISTORY_FAVORITE_CLASS = "com.ralsadex.cyberui.recents.PluginMainActivity";
    /**
     * The bridge names point at classes without the Plugin prefix or suffix that the entry classes
     * above carry, for example AllApplicationActivity beside AllApplicationActivityPlugin.
     */
    public final static String APPLICATION_BRIDGE_CLASS = "com.ralsadex.cyberui.application.AllApplicationActivity";

    public final static String HISTORY_FAVORITE_BRIDGE_CLASS = "com.ralsadex.cyberui.recents.MainActivity";

    //plugin name
    public final static String APPLICATION_PLUGIN = "application";
    /**
     * These three, with APPLICATION_PLUGIN and RECENTS_PLUGIN, form the list that
     * PluginHelper.proLoadPlugin preloads; SUBSCRIBER_PLUGIN is not in that list.
     */
    public final static String CYBER_SUBJECT_1 = "cyber_subject_1";
    public final static String CYBER_SUBJECT_3 = "cyber_subject_3";
    public final static String CYBER_SUBJECT_13 = "cyber_subject_13";
    public final static String RECENTS_PLUGIN = "recents";
    public final static String SUBSCRIBER_PLUGIN = "subscriber";



}
