/*
 * Serializable holder that pairs a behavior, title and name with a nested serializable payload.
 */
package com.ralsadex.cyberui.apputil.core.data.entity;

import java.io.Serializable;

public class AppUtilsActionBean implements Serializable {

    public String behavior;
    public String title;
    public String name;
    public Serializable blockActionBean;

}
