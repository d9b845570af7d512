/*
 * Keeps a registry of named components and starts them in stages. init runs once: loadComponent
 * fills the shared sMap through registerComponentSPI, then each entry's api interface is
 * registered with ExtensionLoader and its default extension is stored as the entry's IComponent.
 * After init, getInstance returns the singleton whose initOn*Stage methods read each given class's
 * @Component annotation, collect that entry and its registered dependencies from sMap, and queue
 * one LaunchTask per entry on Initiator; each task calls attach with the saved Application and the
 * entry's config. of reads extensions straight from ExtensionLoader.
 */
package com.ralsadex.component.arch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.ComponentMeta;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.component.arch.extension.ExtensionLoader;
import com.ralsadex.component.arch.initiator.Initiator;
import com.ralsadex.component.arch.initiator.task.LaunchTask;
import com.ralsadex.component.arch.utils.CALog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 框架入口
 *
 */
public final class CA {

    private static final String TAG = CA.class.getSimpleName();
    /**
     * Read by getInstance, which throws until init has set it.
     */
    private static volatile boolean sInit = false;
    private static volatile boolean sDebuggable = false;
    /**
     * Saved by init; componentLaunch uses it as the Initiator context and passes it to every
     * attach call.
     */
    private static Application app;
    private volatile static CA sInstance;

    private CA() {
    }

    // 框架所有组件数据管理器
    static ConcurrentMap<String, ComponentMeta> sMap = new ConcurrentHashMap<>(64);

    /**
     * synchronized together with sInit makes every call after the first a no-op.
     */
    public static synchronized void init(Application application) {
        if (sInit) {
            return;
        }
        // The flag is set before any loading, so an init that fails partway is never retried.
        sInit = true;
        CA.app = application;
        long time = System.currentTimeMillis();

        // Must run first: the loop below only sees entries that loadComponent has put in sMap.
        loadComponent();

        // ConcurrentHashMap does not keep insertion order, so components are not set up in
        // registration order. A component that fails to load keeps no IComponent; the others
        // are set up all the same.
        for (ComponentMeta componentMeta : sMap.values()) {
            // Catching Throwable also covers errors such as a missing interface class, a failed
            // cast or a class-init failure, and each is only logged.
            try {
                final Class EXTENSION = Class.forName(componentMeta.getApi());
                // Registered before getExtensionLoader is asked for the loader, so the loader can
                // find this entry's SPI data.
                ExtensionLoader.register(EXTENSION, componentMeta);
                ExtensionLoader<?> extensionLoader = ExtensionLoader.getExtensionLoader(EXTENSION);
                // The default extension must implement IComponent; any other type fails the cast
                // here and is caught below.
                IComponent t = (IComponent) extensionLoader.getDefaultExtension();
                componentMeta.setComponent(t);
            } catch (Throwable e) {
                CALog.e(TAG, "框架加载失败：" + e.getMessage());
            }
        }
        CALog.d(TAG, "框架加载完毕 耗时：" + (System.currentTimeMillis() - time) + " ms.");
    }

    /**
     * Double-checked locking on the volatile sInstance; the instance itself carries no state,
     * because all data lives in static fields.
     */
    public static CA getInstance() {
        if (!sInit)
            throw new RuntimeException("CA 没有初始化");
        if (sInstance == null) {
            synchronized (CA.class) {
                if (sInstance == null) {
                    sInstance = new CA();
                }
            }
        }
        return sInstance;
    }

    public static boolean isDebug() {
        return sDebuggable;
    }

    public static void setDebug(boolean debuggable) {
        sDebuggable = debuggable;
    }


    public static void setLogEnabled(boolean enabled) {
        CALog.setLogEnabled(enabled);
    }


    /**
     * 组件之间通过继承IComponent去隔离
     * 所有的组件在当前类初始化中进行注册加载
     */
    private static void loadComponent() {


        // Every call passes the impl class name as both the SPI key and the impl. No call here
        // registers a "...:middleware" name, so unless some other registration adds it,
        // findDependsTask finds no entry for it and skips it, although the name still goes into
        // the task's dependsOn.
        registerComponentSPI("com.ralsadex.mlauncher.subject.MlSubjectApi"
                , "com.ralsadex.mllauncher:subject"
                , "com.ralsadex.mlauncher.subject.MlSubjectApiImpl"
                , "com.ralsadex.mlauncher.subject.MlSubjectApiImpl"
                , new String[]{"com.ralsadex.mllauncher:middleware"}
        );

        registerComponentSPI("com.ralsadex.mllauncher.mlwidget.MlwidgetApi"
                , "com.ralsadex.mllauncher:mlwidget"
                , "com.ralsadex.mllauncher.mlwidget.MlwidgetApiImpl"
                , "com.ralsadex.mllauncher.mlwidget.MlwidgetApiImpl"
                , new String[]{"com.ralsadex.mllauncher:middleware"}
        );

        // An empty dependsOn array means a stage that asks for this component collects only this
        // one entry.
        registerComponentSPI("com.ralsadex.cyberui.intellectplay.IntellectPlayApi"
                , "com.ralsadex.cyberui:intellectplay"
                , "com.ralsadex.cyberui.intellectplay.IntellectPlayApiImpl"
                , "com.ralsadex.cyberui.intellectplay.IntellectPlayApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.setting.SettingApi"
                , "com.ralsadex.cyberui:setting"
                , "com.ralsadex.cyberui.setting.SettingApiImpl"
                , "com.ralsadex.cyberui.setting.SettingApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.statusbar.IStatusbarApi"
                , "com.ralsadex.cyberui:statusbar"
                , "com.ralsadex.cyberui.status.StatusbarImpl"
                , "com.ralsadex.cyberui.status.StatusbarImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.main.MainApi"
                , "com.ralsadex.cyberui:main"
                , "com.ralsadex.cyberui.main.MainApiImpl"
                , "com.ralsadex.cyberui.main.MainApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.mlauncher.mlchannel.MlChannelApi"
                , "com.ralsadex.mlauncher:mlchannel"
                , "com.ralsadex.mlauncher.mlchannel.MlChannelApiImpl"
                , "com.ralsadex.mlauncher.mlchannel.MlChannelApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.ui.wallpaper.WallPaperApi"
                , "com.ralsadex.cyberui:wallpaper"
                , "com.ralsadex.ui.wallpaper.WallPaperApiImpl"
                , "com.ralsadex.ui.wallpaper.WallPaperApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.modechange.ModeChangeApi"
                , "com.ralsadex.cyberui:modechange"
                , "com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl"
                , "com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl"
                , new String[0]
        );

        // Names are plain map keys and match nothing else automatically; a @Component
        // initiatorName must equal the string exactly, including this namespace.
        registerComponentSPI("com.ralsadex.cyberui.widget.block.PIPBlockApi"
                , "com.ralsadex.cyberui.displayblockview:blockview"
                , "com.ralsadex.cyberui.widget.block.PIPBlockComponentImpl"
                , "com.ralsadex.cyberui.widget.block.PIPBlockComponentImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.displayblockview.ViewApi"
                , "com.ralsadex.cyberui:cyberview"
                , "com.ralsadex.cyberui.displayblockview.ViewApiImpl"
                , "com.ralsadex.cyberui.displayblockview.ViewApiImpl"
                , new String[0]
        );

        // register spi

        registerComponentSPI("com.ralsadex.cyberui.sceneguide.SceneGuideApi"
                , "com.ralsadex.cyberui:sceneguide"
                , "com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl"
                , "com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl"
                , new String[]{"com.ralsadex.cyberui:middleware"}
        );

        registerComponentSPI("com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi"
                , "com.ralsadex.cyberui:downloadplatform"
                , "com.ralsadex.cyberui.downloadplatform.DownloadPlatformApiImpl"
                , "com.ralsadex.cyberui.downloadplatform.DownloadPlatformApiImpl"
                , new String[]{"com.ralsadex.cyberui:middleware"}
        );

        // The TV's setup services (a stand-in here), which the classic home hands its snapshot.
        registerComponentSPI("com.ralsadex.cyberui.ISetupServices"
                , "com.ralsadex.cyberui:setupservices"
                , "com.ralsadex.cyberui.SetupServicesImpl"
                , "com.ralsadex.cyberui.SetupServicesImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.cyberui.report.IReportApi"
                , "com.ralsadex.cyberui.report:report"
                , "com.ralsadex.cyberui.report.ReportApiImpl"
                , "com.ralsadex.cyberui.report.ReportApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.mllauncher.mlmain.MlmainApi"
                , "com.ralsadex.mllauncher:mlmain"
                , "com.ralsadex.mllauncher.mlmain.MlmainApiImpl"
                , "com.ralsadex.mllauncher.mlmain.MlmainApiImpl"
                , new String[]{"com.ralsadex.mllauncher:middleware"}
        );

        registerComponentSPI("com.ralsadex.mlauncher.mlstatusbar.MlstatusbarApi"
                , "com.ralsadex.mlauncher:mlstatusbar"
                , "com.ralsadex.mlauncher.mlstatusbar.MlstatusbarApiImpl"
                , "com.ralsadex.mlauncher.mlstatusbar.MlstatusbarApiImpl"
                , new String[]{"com.ralsadex.mlauncher:middleware"}
        );

        registerComponentSPI("com.ralsadex.cyberui.subject.ISubjectApi"
                , "com.ralsadex.cyberui:subject"
                , "com.ralsadex.cyberui.subject.SubjectApiImpl"
                , "com.ralsadex.cyberui.subject.SubjectApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.mlauncher.apps.MlAppsApi"
                , "com.ralsadex.mllauncher:apps"
                , "com.ralsadex.mlauncher.apps.MlAppsApiImpl"
                , "com.ralsadex.mlauncher.apps.MlAppsApiImpl"
                , new String[]{"com.ralsadex.mllauncher:middleware"}
        );

        registerComponentSPI("com.ralsadex.cyberui.apputil.core.IAppUtilApi"
                , "com.ralsadex.cyberui:apputil"
                , "com.ralsadex.cyberui.apputil.AppUtilApiImpl"
                , "com.ralsadex.cyberui.apputil.AppUtilApiImpl"
                , new String[0]
        );

        registerComponentSPI("com.ralsadex.mllauncher.mlblurview.MlblurviewApi"
                , "com.ralsadex.mllauncher:mlblurview"
                , "com.ralsadex.mllauncher.mlblurview.MlblurviewApiImpl"
                , "com.ralsadex.mllauncher.mlblurview.MlblurviewApiImpl"
                , new String[]{"com.ralsadex.mllauncher:middleware"}
        );
    }

    @SafeVarargs
    public final void initOnAppCreateStage(boolean async, Class<? extends IComponent>... clazz) {
        // Only the app-create stage sets the 500 ms timeout callback, and that callback only logs
        // the tasks that are still pending.
        Initiator.getImpl().timeoutHandler(500L, taskList -> CALog.e(TAG, "initOnAppCreateStage task:" + taskList + " timeout."));
        // The stage number becomes every task's priority: -2 for app create, 0 for launch, 1 for
        // main.
        initOnStageCommon(-2, async, clazz);
    }

    @SafeVarargs
    public final void initOnLaunchStage(boolean async, Class<? extends IComponent>... clazz) {
        initOnStageCommon(0, async, clazz);
    }

    @SafeVarargs
    public final void initOnMainStage(boolean async, Class<? extends IComponent>... clazz) {
        initOnStageCommon(1, async, clazz);
    }

    @SafeVarargs
    private final void initOnStageCommon(int Stage, boolean async, Class<? extends IComponent>... clazz) {
        // The list is not de-duplicated: if A and C both depend on B, asking for A and C gives [A,
        // B, C, B].
        ArrayList<ComponentMeta> list = new ArrayList<>();
        for (Class<? extends IComponent> stage : clazz) {
            // Classes without @Component are skipped silently and add no task.
            Component component = stage.getAnnotation(Component.class);
            if (component != null) {
                findDependsTask(component.initiatorName(), list);
            }
        }
        componentLaunch(Stage, list, async);
    }

    private void findDependsTask(String name, ArrayList<ComponentMeta> list) {
        // An unknown name adds nothing, and neither do any of its dependencies.
        ComponentMeta ComponentMeta = sMap.get(name);
        if (ComponentMeta != null) {
            list.add(ComponentMeta);
            String[] dependsOnTasks = ComponentMeta.getDependsOn();
            for (String dependsOnName : dependsOnTasks) {
                ComponentMeta dependsOnTask = sMap.get(dependsOnName);
                if (dependsOnTask != null) {
                    // Recursion gives pre-order: a component is listed before its dependencies, so
                    // run order is left to Initiator through each task's dependsOn.
                    findDependsTask(dependsOnTask.getName(), list);
                }
            }
        }
    }

    private void componentLaunch(final int stageTag, final ArrayList<ComponentMeta> list, final boolean async) {
        Initiator initiator = Initiator.getImpl().context(app);
        for (ComponentMeta componentMeta : list) {
            if (async) {
                initiator.addSyncTask(createTask(stageTag, componentMeta));
            } else {
                initiator.addTask(createTask(stageTag, componentMeta));
            }
        }
        // launch runs once per stage call, after all of that stage's tasks have been queued.
        initiator.launch();
    }


    /**
     * The task name is the component name, so the names in other tasks' dependsOn refer to these
     * tasks. The config is whatever registerComponentParams stored under that name.
     */
    private LaunchTask createTask(int stageTag, final ComponentMeta componentMeta) {
        return new LaunchTask.Builder()
                .taskName(componentMeta.getName())
                .run(() -> componentMeta.getComponent().attach(app, componentMeta.getConfig()))
                .dependsOn(componentMeta.getDependsOn())
                .priority(stageTag)
                .build();
    }

    /**
     * app attachBaseContext时，调用
     */
    public void boostMultiDex(Context context) {
        // This is an instance method reached through getInstance, which throws before init, so
        // init must already have run when this is called.
        MultiDex.install(context);
    }

    /**
     * 注册单个组件的SPI实现方式 EX: {"spi_example1", "spi_example1.dependsOn:1"},
     *
     * @param api       接口层包名路径
     * @param impl      实现层包名路径
     * @param name      组件名 自己随便起 做到唯一就好
     * @param dependsOn 依赖的组件名 xxx:xxx 人为作统一定义，后续做通用处理
     * @deprecated
     */
    @Deprecated
    static void register(String api, String impl, String name, String... dependsOn) {
        // The impl is used as both the SPI key and the impl, and the argument order here differs
        // from registerComponentSPI.
        registerComponentSPI(api, name, impl, impl, dependsOn);
    }

    /**
     * 注册单个组件的参数 EX: {"spi_example1", "spi_example1.dependsOn:1"},
     *
     * @param name  组件名 自己随便起 做到唯一就好
     * @param spi   SPI KEY
     * @param value 参数内容
     */
    static void registerComponentParams(String name, String spi, String value) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(spi) || TextUtils.isEmpty(value))
            throw new IllegalArgumentException("register component params contains null !");
        try {
            ComponentMeta componentMeta = new ComponentMeta();

            // If params are registered before the SPI, a bare ComponentMeta is stored here, and
            // registerComponentSPI later fills in api, impl, name and dependsOn on that same
            // object.
            ComponentMeta pluginMeta = sMap.putIfAbsent(name, componentMeta);
            if (pluginMeta == null) {
                componentMeta.addConfig(spi, value);
            } else {
                pluginMeta.addConfig(spi, value);
            }
        } catch (Throwable e) {
            CALog.e(TAG, "register component params failed : " + e.getMessage());
        }
    }

    /**
     * 注册单个组件的SPI实现方式
     *
     * @param api       接口层包名路径
     * @param impl      实现层包名路径
     * @param name      组件名 自己随便起 做到唯一就好
     * @param dependsOn 依赖的组件名 xxx:xxx 人为作统一定义，后续做通用处理
     */
    static void registerComponentSPI(String api, String name, String spi, String impl, String[] dependsOn) {

        // dependsOn is not checked and is stored as given.
        if (TextUtils.isEmpty(api) || TextUtils.isEmpty(name) || TextUtils.isEmpty(spi) || TextUtils.isEmpty(impl))
            throw new IllegalArgumentException("register spi params contains null !");

        try {
            ComponentMeta componentMeta = new ComponentMeta(api, impl, name, dependsOn);

            // The entry is stored before Class.forName(impl) runs, so a missing impl class leaves
            // the entry in sMap without its SPI, and init still tries to load it.
            ComponentMeta pluginMeta = sMap.putIfAbsent(name, componentMeta);
            if (pluginMeta == null) {
                componentMeta.addSPI(spi, Class.forName(impl));
            } else {
                // Registering the same name twice overwrites api, impl and dependsOn and adds one
                // more SPI mapping to the existing entry.
                pluginMeta.setApi(api);
                pluginMeta.setImpl(impl);
                pluginMeta.setName(name);
                pluginMeta.setDependsOn(dependsOn);
                pluginMeta.addSPI(spi, Class.forName(impl));
            }
        } catch (Throwable e) {
            CALog.e(TAG, "register spi failed : " + e.getMessage());
        }
    }

    /**
     * 注册组件中间件的SPI注册 EX: 用于对某个组件切面编程
     */
    static void registerSPIWrapper(String componentName, String spiWrapper) {
        if (TextUtils.isEmpty(componentName) || TextUtils.isEmpty(spiWrapper))
            throw new IllegalArgumentException("register spi wrapper params contains null !");
        try {
            ComponentMeta componentMeta = new ComponentMeta();
            ComponentMeta pluginMeta = sMap.putIfAbsent(componentName, componentMeta);
            if (pluginMeta == null) {
                // A wrapper class that cannot be loaded is only logged, but the entry it created
                // in sMap stays.
                componentMeta.addWrapper(Class.forName(spiWrapper));
            } else {
                pluginMeta.addWrapper(Class.forName(spiWrapper));
            }
        } catch (Throwable e) {
            CALog.e(TAG, "register spi failed : " + e.getMessage());
        }
    }

    /**
     * sInit is not checked here; the result comes from ExtensionLoader and depends on what init
     * has registered for that type.
     */
    public static <T extends IComponent> T of(Class<T> type) {
        return ExtensionLoader.getExtensionLoader(type).getDefaultExtension();
    }

    /**
     * In loadComponent each SPI key is the impl class name, for example
     * "com.ralsadex.cyberui.setting.SettingApiImpl".
     */
    public static <T extends IComponent> T of(Class<T> type, String spiKey) {
        return ExtensionLoader.getExtensionLoader(type).getExtension(spiKey);
    }
}
