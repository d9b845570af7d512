package com.ralsadex.cyberui;

import android.app.Application;
import android.content.Context;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

import java.util.Map;

/**
 * Stand-in for the TV system's setup services (registered with CA as ISetupServices): the home
 * snapshot that they keep for the next boot is kept here in a preferences file of this process.
 */
public class SetupServicesImpl implements ISetupServices, IMiscellaneousApi {
    @Override
    public void attach(Application application, Map<String, String> config) {
    }

    @Override
    public void detach() {
    }

    @Override
    public IMiscellaneousApi getMiscellaneousApi() {
        return this;
    }

    @Override
    public void setHomeSnapshot(int templateId, int powerOnTabId, int selectedTabIndex) {
        ContextUtil.getContext().getSharedPreferences("setup_services", Context.MODE_PRIVATE).edit()
                .putInt("home_template_id", templateId).putInt("home_power_on_tab_id", powerOnTabId)
                .putInt("home_selected_tab_index", selectedTabIndex).apply();
    }
}
