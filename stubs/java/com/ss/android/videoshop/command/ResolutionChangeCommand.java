package com.ss.android.videoshop.command;

/** Stand-in for the video shop's resolution change command (216). */
public class ResolutionChangeCommand extends BaseLayerCommand {
    private final boolean byUser;

    public ResolutionChangeCommand(String resolution, boolean byUser) {
        super(216, resolution);
        this.byUser = byUser;
    }

    public boolean isByUser() {
        return byUser;
    }
}
