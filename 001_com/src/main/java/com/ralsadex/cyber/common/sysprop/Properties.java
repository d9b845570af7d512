/*
 * Names of the system property keys for plugin init type, dnum, client type and the encrypted
 * domain address. The persist.sys prefix keeps their values across reboots.
 */
package com.ralsadex.cyber.common.sysprop;

public class Properties {

    public static final String SP_PLUGIN_INIT_TYPE = "persist.sys.cyberui.plugintype";
    public static final String SP_CONFIGURE_DNUM = "persist.sys.cyberui.dnum";
    public static final String SP_CONFIGURE_CLIENTTYPE = "persist.sys.cyberui.clienttype";

    public static final String ENCRYPT_CONFIGURE_DOMAIN_ADDRESS = "persist.sys.cyberui.encrypt.url";
}
