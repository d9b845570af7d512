/*
 * Builds LocalPlayer instances for the player SDK's factory lookup; each createPlayer call returns
 * a new player for the given context.
 */
package com.ralsadex.cyberui.displayblockview.enforcead.player;

import android.content.Context;

import com.ralsadex.ff.component.uniplayer.AbstractPlayerFactory;

public class LocalPlayerFactory extends AbstractPlayerFactory<LocalPlayer> {

    @Override
    public LocalPlayer createPlayer(Context context) {
        return new LocalPlayer(context);
    }
}
