/*
 * Loading flow that takes both layout and content from one TemplateCache object. The repository
 * reads that object once, in the constructor, so every load() on the same instance uses it. The
 * cache write reports success without writing.
 */
package com.ralsadex.cyberui.corepage.domain.template.strategy;

import com.ralsadex.cyberui.corepage.data.ITemplateRepo;
import com.ralsadex.cyberui.corepage.domain.template.AbstractLoadTemplateFlow;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateCache;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

import java.io.IOException;

public class LoadByObjectFlow extends AbstractLoadTemplateFlow {
    private final TemplateCache cache;

    public LoadByObjectFlow(ITemplateRepo repo) {
        this.cache = repo.readCacheByObject();
    }


    @Override
    protected TemplateBean readTemplateBean() {
        return cache.getLayout();
    }

    @Override
    protected TemplateData readTemplateData() {
        return cache.getContent();

    }

    @Override
    protected boolean writeLevelCacheToDisk(TemplateBean bean, TemplateData data) throws IOException {
        return true;
    }
}
