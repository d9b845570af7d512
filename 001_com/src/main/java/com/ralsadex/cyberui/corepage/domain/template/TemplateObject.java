/*
 * Mutable pair of a template layout bean and its content data, as returned by
 * AbstractLoadTemplateFlow.load(). It keeps the references it is given, so changes to either
 * object are seen by every holder.
 */
package com.ralsadex.cyberui.corepage.domain.template;

import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

public class TemplateObject {
    private TemplateBean bean;
    private TemplateData data;

    public TemplateObject(TemplateBean bean, TemplateData data) {
        this.bean = bean;
        this.data = data;
    }

    public TemplateBean getBean() {
        return bean;
    }

    public void setBean(TemplateBean bean) {
        this.bean = bean;
    }

    public TemplateData getData() {
        return data;
    }

    public void setData(TemplateData data) {
        this.data = data;
    }
}
