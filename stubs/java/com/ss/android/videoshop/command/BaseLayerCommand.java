package com.ss.android.videoshop.command;

/** Stand-in for the video shop's BaseLayerCommand: 207 plays, 208 pauses, 217 sets the speed. */
public class BaseLayerCommand implements IVideoLayerCommand {
    private final int command;
    private final Object params;

    public BaseLayerCommand(int command) {
        this(command, null);
    }

    public BaseLayerCommand(int command, Object params) {
        this.command = command;
        this.params = params;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public Object getParams() {
        return params;
    }
}
