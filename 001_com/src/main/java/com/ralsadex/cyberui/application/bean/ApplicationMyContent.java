package com.ralsadex.cyberui.application.bean;

import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

/**
 * The server's answer for the apps recommended on the all-apps screen.
 */
public class ApplicationMyContent {
    private BlockResourceBean[] resources;

    public BlockResourceBean[] getResources() {
        return resources;
    }
}
