package stubs.server;

/** The endpoints of {@link StubServer}, registered by each part. */
final class Routes {
    private Routes() {
    }

    static void registerAll() {
        // build and start path
        PluginServer.register();
        // common base
        StubServer.register("/report/", BiReports::handle);
        // component library and leanback wrappers
        // classic home screen
        LauncherServer.register();
        // blocks on the home screen
        BlocksServer.register();
        // status bar, control panel, side menu, settings
        StatusServer.register();
        // history, favourites and recents
        RecentsServer.register();
        // all-apps, downloads and updates
        AppsServer.register();
        UpdateServer.register();
        // mode change
        PrivacyServer.register();
        // topic pages, wallpaper, screensaver, voice scenes
        SubjectServer.register();
        WallpaperServer.register();
        // ad SDK, area configuration, vendor pieces
        AdServer.register();
        // scene home screen (mllauncher)
        MlLauncherServer.register();
        // apps, topic collections, top lists, channel (mlauncher, mlbase)
        TopListServer.register();
        // video player core (tvkplayer)
        TvkVideoInfoServer.register();
        // video SDK shell (ktsdk) and its ads
        KtsdkServer.register();
        // video feed tab (com.ss.android.ott)
        FeedServer.register();
    }
}
