package com.tencent.qqlive.tvkplayer.tools.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play-control JSON overrides settings by name, and skips what does not fit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVKMediaPlayerConfigTest {

    /** The settings are the player's for the whole JVM: the other tests' players play with the defaults. */
    @After
    public void restoreDefaults() {
        TVKMediaPlayerConfig.parseConfig("{\"player_config\":{\"is_use_logo\":true,"
                + "\"buffer_timeout_1080\":60000,\"vod_player\":\"self\"}}");
    }

    @Test
    public void playerConfigOverridesKnownSettingsOfTheirKindOnly() {
        int applied = TVKMediaPlayerConfig.parseConfig("{\"player_config\":{"
                + "\"is_use_logo\":false,"          // boolean: taken
                + "\"buffer_timeout_1080\":\"45000\"," // number as text: taken
                + "\"vod_player\":\"system\","       // text: taken
                + "\"seek_complete_delay\":\"soon\"," // not a number: skipped
                + "\"no_such_setting\":1}}");        // unknown: skipped
        assertEquals(3, applied);
        assertEquals(Boolean.FALSE, TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue());
        assertEquals(Integer.valueOf(45000), TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue());
        assertEquals("system", TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue());
        assertEquals(Integer.valueOf(1000), TVKMediaPlayerConfig.PlayerConfig.seek_complete_delay.getValue());
    }

    @Test
    public void textThatIsNotJsonOrHasNoPlayerConfigChangesNothing() {
        assertEquals(0, TVKMediaPlayerConfig.parseConfig("not json"));
        assertEquals(0, TVKMediaPlayerConfig.parseConfig("{\"other\":{\"is_use_logo\":false}}"));
    }
}
