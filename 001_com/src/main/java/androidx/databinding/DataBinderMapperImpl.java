package androidx.databinding;

/**
 * What the data binding compiler writes for the app: the merged mapper that DataBindingUtil uses.
 * It holds the app module's mapper (com.ralsadex.cyberui.launcher), which collects the mappers of
 * the modules it lists. They are named here, not built, so that the layouts of each module bind
 * once that module's own mapper is in the build; a mapper is loaded when a lookup first needs it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.ralsadex.cyberui.launcher.DataBinderMapperImpl");
        addMapper("com.ralsadex.cyberui.DataBinderMapperImpl");
        addMapper("com.ralsadex.cyberui.modechange.DataBinderMapperImpl");
        addMapper("com.ralsadex.mlauncher.apps.DataBinderMapperImpl");
        addMapper("com.ralsadex.mlauncher.mlstatusbar.DataBinderMapperImpl");
        addMapper("com.ralsadex.mlauncher.subject.DataBinderMapperImpl");
        addMapper("com.ralsadex.mllauncher.DataBinderMapperImpl");
        addMapper("com.ralsadex.mllauncher.mlcommon.DataBinderMapperImpl");
    }
}
