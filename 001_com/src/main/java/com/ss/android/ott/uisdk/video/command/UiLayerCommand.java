/*
 * Layer command that carries a command id and, optionally, a parameter object, both handed
 * straight to BaseLayerCommand.
 */
package com.ss.android.ott.uisdk.video.command;

import com.ss.android.videoshop.command.BaseLayerCommand;

public class UiLayerCommand extends BaseLayerCommand {
    public UiLayerCommand(int cmdId) {
        super(cmdId);
    }

    public UiLayerCommand(int cmdId, Object params) {
        super(cmdId, params);
    }
}
