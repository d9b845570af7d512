/*
 * Loading flow whose read steps return null and whose cache step returns false without writing
 * anything.
 */
package com.ralsadex.cyberui.corepage.domain.template.strategy;

import com.ralsadex.cyberui.corepage.domain.template.AbstractLoadTemplateFlow;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

import java.io.IOException;

public class LoadByJsonFlow extends AbstractLoadTemplateFlow {
    @Override
    protected TemplateBean readTemplateBean() {
        return null;
    }

    @Override
    protected TemplateData readTemplateData() {
        return null;
    }

    @Override
    protected boolean writeLevelCacheToDisk(TemplateBean bean, TemplateData data) throws IOException {
        return false;
    }
}
