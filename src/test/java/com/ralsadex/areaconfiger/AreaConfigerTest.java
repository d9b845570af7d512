/*
 * Tests the area configuration singleton that getInstance returns for the Robolectric application.
 * Lookups go through getString and getBoolean, with Robolectric system-property overrides and
 * setString changing what a key gives. Config text is parsed by Utils.parseFileToJsonObject, and
 * loadJsonConfig or loadJsonConfigList then reads an entry from it, choosing the entry's value by
 * pattern.
 */
package com.ralsadex.areaconfiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import commentjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The area configuration that the launcher reads (launcher type, region features): a value set by
 * setString wins, then the area table (by the TV's country), then the product's configuration
 * properties, then the caller's default; a config file's entry is chosen by matching the device's
 * values against its patterns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaConfigerTest {

    @Test
    public void lookupOrder() {
        AreaConfiger configer = AreaConfiger.getInstance(RuntimeEnvironment.getApplication());
        // the stand-in TV's country is EN_TCL_OTHERS for the default locale
        assertEquals("America/Dominica", configer.getString("timezone", "x"));
        // The override makes the key's system property exist, so getString returns it ahead of the
        // caller's default.
        ShadowSystemProperties.override("ro.sita.cfg.model.Test.ITEM", "TRUE");
        assertEquals("TRUE", configer.getString("ro.sita.cfg.model.Test.ITEM", "x"));
        // The same property read as a boolean: the string "TRUE" gives true despite the default
        // false.
        assertTrue(configer.getBoolean("ro.sita.cfg.model.Test.ITEM", false));
        // A key found nowhere falls through to the caller's default.
        assertEquals("standard", configer.getString("feature_test_launcher_type", "standard"));
        // The value set here is checked before the property "TRUE", so getBoolean gives false even
        // with the default true.
        configer.setString("ro.sita.cfg.model.Test.ITEM", "FALSE");
        assertFalse(configer.getBoolean("ro.sita.cfg.model.Test.ITEM", true));
    }

    @Test
    public void patternsMatchTheDeviceValues() throws Exception {
        AreaConfiger configer = AreaConfiger.getInstance(RuntimeEnvironment.getApplication());
        // The // line inside the text shows that the parser accepts comments in the JSON.
        JSONObject config = Utils.parseFileToJsonObject("{ // an app's config file\n"
                + "\"feature_a\": {\"default\": \"FALSE\", \"matches\": \"country@androidSDKVersion\","
                + " \"patterns\": [{\"pattern\": \"EN_TCL_CHINA@.*\", \"returnvalue\": \"CN\"},"
                + " {\"pattern\": \"EN_TCL_OTHERS@3[0-9]\", \"returnvalue\": \"TRUE\"}]},"
                + "\"feature_b\": {\"default\": \"TRUE\", \"matches\": \"country\","
                + " \"patterns\": [{\"pattern\": \"EN_TCL_CHINA\", \"returnvalue\": \"FALSE\"}]},"
                + "\"feature_c\": {\"default\": \"TRUE\", \"patterns\": []},"
                + "\"list\": [\"a\", \"b\"]}");
        // The "matches" fields are joined with "@" into one string, and each pattern is tried
        // against it. The first pattern needs the other country and fails. The second needs the
        // default country followed by an SDK level from 30 to 39, so it gives TRUE.
        assertEquals("TRUE", configer.loadJsonConfig(config, "feature_a"));
        // The only pattern does not match the device's country, so the entry's default TRUE comes
        // back.
        assertEquals("TRUE", configer.loadJsonConfig(config, "feature_b"));
        // without "matches" the entry is broken and gives nothing, not its default
        assertNull(configer.loadJsonConfig(config, "feature_c"));
        // A key absent from the file gives null.
        assertNull(configer.loadJsonConfig(config, "feature_d"));
        // An array entry gives its elements' JSON text joined by commas, without the brackets.
        assertEquals("\"a\",\"b\"", configer.loadJsonConfig(config, "list"));
        assertEquals(2, configer.loadJsonConfigList(config, "list").size());
        // Unparseable text gives null rather than an exception.
        assertNull(Utils.parseFileToJsonObject("{\"broken\": "));
    }

    @Test
    public void aShortSoftwareVersionIsMatchedWhole() throws Exception {
        AreaConfiger configer = AreaConfiger.getInstance(RuntimeEnvironment.getApplication());
        // The short incremental build version is the device value that the entry's softVirtualCode
        // field is matched against. A pattern equal to the whole value must match, so the entry
        // gives TRUE.
        ShadowBuild.setVersionIncremental("V8-R1");
        JSONObject config = Utils.parseFileToJsonObject("{\"feature_v\": {\"default\": \"FALSE\","
                + " \"matches\": \"softVirtualCode\", \"patterns\": [{\"pattern\": \"V8-R1\", \"returnvalue\": \"TRUE\"}]}}");
        assertEquals("TRUE", configer.loadJsonConfig(config, "feature_v"));
    }

    @Test
    public void anEmptyLegacySourceListGivesNoSources() {
        AreaConfiger configer = AreaConfiger.getInstance(RuntimeEnvironment.getApplication());
        // Only the older property name is set, yet the cfg key returns its value "{}" unchanged,
        // not the default "x".
        ShadowSystemProperties.override("ro.sita.model.Apps.source_support", "{}");
        assertEquals("{}", configer.getString("ro.sita.cfg.model.Apps.SOURCE_SUPPORT", "x"));
    }
}
