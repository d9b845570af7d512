/*
 * Contract for consuming a scene's voice command Intent and returning a query string.
 */
package com.ralsadex.cyberui.tscene;

import android.content.Intent;

public interface VoiceIntercept {
    boolean onExecuteIntercept(Intent intent, String scene);

    String onQuery();
}
