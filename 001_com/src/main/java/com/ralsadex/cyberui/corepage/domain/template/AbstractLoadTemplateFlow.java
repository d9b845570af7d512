/*
 * Template method for loading a page template: subclasses supply the layout bean, the content data
 * and a way to persist both. load() reads both, binds the data into the bean and wraps them in a
 * TemplateObject. It returns that object while the cache write runs on an IO thread, so the
 * write's outcome never changes what is returned. An IOException is only printed, and onSuccess
 * logs the same message whatever boolean it receives.
 */
package com.ralsadex.cyberui.corepage.domain.template;

import android.util.Log;

import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.io.IOException;

public abstract class AbstractLoadTemplateFlow {
    private final String tag = "LoadTemplate";

    public TemplateObject load() {
        // 读取模板
        final TemplateBean bean = readTemplateBean();
        final TemplateData data = readTemplateData();

        // 绑定模板数据
        TemplateBeanUtil.setData(data, bean);
        // Built after binding, so callers get the layout with its data already set.
        final TemplateObject templateObject = new TemplateObject(bean, data);
        // write cache to disk
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {

            @Override
            public Boolean doInBackground() {
                try {
                    return writeLevelCacheToDisk(bean, data);

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                Log.d(tag, "write cache success");
            }
        });

        return templateObject;
    }

    protected abstract TemplateBean readTemplateBean();

    protected abstract TemplateData readTemplateData();

    protected abstract boolean writeLevelCacheToDisk(TemplateBean bean, TemplateData data) throws IOException;


}
