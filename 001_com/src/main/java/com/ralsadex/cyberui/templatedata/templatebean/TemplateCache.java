/*
 * Bundles a template layout (TemplateBean) and its content (TemplateData) into one serializable
 * object; each stays null until its setter is called.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import java.io.Serializable;

/**
 * 模版对象实体类
 */
public class TemplateCache implements Serializable {
    private TemplateBean layout;
    private TemplateData content;

    public TemplateBean getLayout() {
        return layout;
    }

    public void setLayout(TemplateBean layout) {
        this.layout = layout;
    }

    public TemplateData getContent() {
        return content;
    }

    public void setContent(TemplateData content) {
        this.content = content;
    }
}
