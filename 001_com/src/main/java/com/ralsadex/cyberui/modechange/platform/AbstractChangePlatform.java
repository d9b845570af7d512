/*
 * Shared base for mode-change platforms. It applies the tab-mode change named by an Intent's
 * ModeName extra to the state manager, and can then hand a template-update Intent to MainApi.
 * Subclasses supply the state manager through getModeStateManagerApi and may override
 * modeChangeReceiver.
 */
package com.ralsadex.cyberui.modechange.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;

public abstract class AbstractChangePlatform implements IChangePlatform {

    private static final String TAG = AbstractChangePlatform.class.getSimpleName();

    /**
     * Created lazily by each subclass's getModeStateManagerApi; the base class reads it only
     * through that getter.
     */
    protected ModeStateManagerApi mModeStateManagerApi;

    @Override
    public void modeChangeReceiver(Context context, Intent modeIntent, boolean updateImmediately) {
        // Precondition: the Intent must carry a non-null ModeName, because the value is
        // dereferenced below.
        String wantSetModeName = modeIntent.getStringExtra("ModeName");
        Logger.v(TAG, "want set modeName " + wantSetModeName);
        String currentTabMode = getModeStateManagerApi().getTabMode();
        Logger.v(TAG, "currentTabMode " + currentTabMode);

        // A named mode is applied only if it differs from the current mode and the state manager
        // reports it available. Example: want "mini", current "", no mini mode available. Every
        // named branch fails, the name is not equal to "", so control reaches the else branch,
        // which sets "" again.
        if (wantSetModeName.equalsIgnoreCase("mini") && !currentTabMode.equalsIgnoreCase("mini") && getModeStateManagerApi().getHasMINImode()) {
            Logger.i(TAG, "will set mini mode");
            getModeStateManagerApi().setTabMode(context, "mini");
        } else if (wantSetModeName.equalsIgnoreCase("child") && !currentTabMode.equalsIgnoreCase("child") && getModeStateManagerApi().getHasCHILDmode()) {
            Logger.i(TAG, "will set child mode");
            getModeStateManagerApi().setTabMode(context, "child");
        } else if (wantSetModeName.equalsIgnoreCase("music_mode") && !currentTabMode.equalsIgnoreCase("music_mode") && getModeStateManagerApi().getHasMusicMode()) {
            Logger.i(TAG, "will set music mode");
            getModeStateManagerApi().setTabMode(context, "music_mode");
        } else if (wantSetModeName.equalsIgnoreCase("") && !currentTabMode.equalsIgnoreCase("")) {
            Logger.i(TAG, "will set music mode");
            getModeStateManagerApi().setTabMode(context, "");
        } else if (wantSetModeName.equalsIgnoreCase(currentTabMode)) {
            Logger.i(TAG, "keep current mode " + currentTabMode);
        } else {
            Logger.i(TAG, "will set normal mode");
            getModeStateManagerApi().setTabMode(context, "");
        }

        if (updateImmediately) {
            // Passes the tab mode read before the change, so the receiver sees it as oldtabmode.
            sendTemplateBroadcast(context, currentTabMode);
        }
    }

    protected void sendTemplateBroadcast(Context context, String currentTabMode) {
        Intent templateIntent = new Intent();
        templateIntent.setAction("com.ralsadex.cyberui.Template_Update");
        templateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 0x10000000
        templateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); //0x20

        // 延时刷新时间，0 表示立即刷新
        templateIntent.putExtra("delaytime", 0);
        templateIntent.putExtra("istabChanged", false);
        // 是否需要重新加载下载的json
        templateIntent.putExtra("isNeedReloadJson", false);
        templateIntent.putExtra("oldtabmode", currentTabMode);
        templateIntent.putExtra("layoutChanged", true);
        templateIntent.putExtra("updateImmediately", true);
        templateIntent.putExtra("isModeChange", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 0x01000000: also deliver to receivers in background apps
            templateIntent.addFlags(0x01000000);
        }
        BlockView.mColumnsId = 0;
        // The Intent is delivered by a direct call to MainApi.onTemplateReceiver, not through
        // Context.sendBroadcast.
        CA.of(MainApi.class).onTemplateReceiver(context, templateIntent);
    }
}
