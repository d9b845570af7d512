package androidx.databinding;

/**
 * What the data binding compiler writes for the app: the merged mapper that DataBindingUtil uses.
 * It holds the app module's mapper (com.ralsadex.cyberui.launcher), which collects the mappers of
 * the modules it lists. They are named here by package, not built, so that the layouts of each module bind
 * once that module's own mapper is in the build; a mapper is loaded when a lookup first needs it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.ralsadex.cyberui.launcher");
        addMapper("com.ralsadex.cyberui");
        addMapper("com.ralsadex.cyberui.modechange");
        addMapper("com.ralsadex.mlauncher.apps");
        addMapper("com.ralsadex.mlauncher.mlstatusbar");
        addMapper("com.ralsadex.mlauncher.subject");
        addMapper("com.ralsadex.mllauncher");
        addMapper("com.ralsadex.mllauncher.mlcommon");
    }
}
