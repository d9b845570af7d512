/*
 * Lazily created singleton, reached through INSTANCE(), that callers ask for the template-loading
 * flow to use.
 */
package com.ralsadex.cyberui.corepage.domain.template;

public class LoadTemplateStrategy {
    public static LoadTemplateStrategy INSTANCE() {
        return Holder.instance;
    }

    private static class Holder {
        public static LoadTemplateStrategy instance = new LoadTemplateStrategy();
    }


    public AbstractLoadTemplateFlow get() throws Exception {

        return null;
    }

}
