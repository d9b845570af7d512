/*
 * Declares access to page template data. It covers raw JSON picked by Type, parsed layout and
 * content, a cached object, and cached blocks found by an ids string. It also gives the language
 * and template cache files, and writes templates or language data to a given file, returning a
 * boolean.
 */
package com.ralsadex.cyberui.corepage.data;

import com.ralsadex.cyberui.corepage.data.po.BlocksCache;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateCache;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

import java.io.File;

public interface ITemplateRepo {
    /**
     * Chooses whether readAssertJson returns the layout JSON or the content JSON.
     */
    enum Type {
        LAYOUT,
        CONTENT
    }

    String readAssertJson(Type type);

    int cacheSize();

    BlocksCache findCacheByIds(String ids);

    TemplateBean readLayoutByJson();

    TemplateData readContentByJson();

    TemplateCache readCacheByObject();

    File languageFile();

    File templateCacheFile();

    boolean writeTemplateJsonToDisk(File f, String templateLayoutJson, String templateDataJson);

    boolean writeTemplateObjectToDisk(File f, TemplateBean templateLayout, TemplateData templateData);

    boolean writeLanguageToDisk(File f, byte[] languageData, String templateDataJson);
}
