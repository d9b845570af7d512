package com.ralsadex.cyberui.application.bean;

import java.util.List;

/**
 * The server's list of apps that a new TV should install.
 */
public class InstallListBean {
    private List<ShortcutsBean> shortcuts;

    public List<ShortcutsBean> getShortcuts() {
        return shortcuts;
    }

    /** One app of the list. */
    public static class ShortcutsBean {
        private int sc_id;
        private String name;
        private String description;
        private String icon_url;
        /** The screen's background while the entry is selected. */
        private String background_url;
        /** The download platform. */
        private int action_type;
        private ActionUrlBean action_url;

        public int getSc_id() {
            return sc_id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getBackground_url() {
            return background_url;
        }

        public int getAction_type() {
            return action_type;
        }

        public ActionUrlBean getAction_url() {
            return action_url;
        }
    }

    /** The app that the entry installs. */
    public static class ActionUrlBean {
        private String package_name;

        public String getPackage_name() {
            return package_name;
        }
    }
}
