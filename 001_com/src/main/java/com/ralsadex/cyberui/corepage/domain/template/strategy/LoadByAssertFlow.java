/*
 * Loading flow that builds the template from two JSON documents read from the repository. The
 * layout document is parsed with Gson into a TemplateBean and the content document into
 * TemplateData.
 */
package com.ralsadex.cyberui.corepage.domain.template.strategy;

import com.ralsadex.cyberui.corepage.data.ITemplateRepo;
import com.ralsadex.cyberui.corepage.domain.template.AbstractLoadTemplateFlow;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import java.io.IOException;

public class LoadByAssertFlow extends AbstractLoadTemplateFlow {

    private final ITemplateRepo mRepo;

    public LoadByAssertFlow(ITemplateRepo repo) {
        this.mRepo = repo;
    }

    @Override
    protected TemplateBean readTemplateBean() {
        return GsonUtils.fromJson(mRepo.readAssertJson(ITemplateRepo.Type.LAYOUT), TemplateBean.class);
    }

    @Override
    protected TemplateData readTemplateData() {
        return GsonUtils.fromJson(mRepo.readAssertJson(ITemplateRepo.Type.CONTENT), TemplateData.class);
    }

    @Override
    protected boolean writeLevelCacheToDisk(TemplateBean bean, TemplateData data) throws IOException {
        // Reports the cache write as done without writing anything, so load() always logs success
        // for this flow.
        return true;
    }
}
