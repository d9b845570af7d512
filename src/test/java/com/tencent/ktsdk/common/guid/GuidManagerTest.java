/*
 * Starts the SDK and saves a guid record through PrivateSpLayer. It reads the record back field by
 * field and checks that GuidManager adopts the stored guid. It then changes the box product type
 * so that the same record is flagged. A second test round-trips an empty record and a malformed
 * string.
 */
package com.tencent.ktsdk.common.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.common.common.CommonShellAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guid that the SDK's requests carry: kept in the private store, read back whole, and used while the server refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidManagerTest {
    /**
     * 32 hex characters, used as the guid value.
     */
    private static final String GUID = "0123456789abcdef0123456789abcdef";

    @Test
    public void storedGuidIsReadBackAndUsedWhenTheServerRefuses() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        PrivateSpLayer store = new PrivateSpLayer();
        // The time is passed as a number, and the next lines expect it to be read back as the
        // string "1700000000".
        store.save(TvGuidUtils.createGuid(GUID, "secret", 1700000000));
        GuidData back = store.loadGuid();
        assertEquals(GUID, back.guid);
        assertEquals("secret", back.secret);
        assertEquals("1700000000", back.guidTime);
        // "LAUNCHER" is the second argument of the InitConfig that KtsdkTestSdk.start builds, so
        // the record carries that product.
        assertEquals("LAUNCHER", back.pr);
        assertFalse(TvGuidUtils.isGuidDataFlagged(back));

        // checkGuid must leave the stored guid as the one CommonShellAPI reports.
        GuidManager.getInstance().checkGuid();
        assertEquals(GUID, CommonShellAPI.getGuid());

        // a store written by another product type asks for a new guid
        TvGuidUtils.setBoxPt("OTHER");
        assertTrue(TvGuidUtils.isGuidDataFlagged(store.loadGuid()));
    }

    @Test
    public void recordWithoutAGuidStaysInvalid() {
        // A GuidData with no guid is formatted and parsed again, and the result must still fail
        // isGuidDataValid. A string of four '|'-separated fields parses to null.
        GuidData empty = new GuidData();
        GuidData read = TvGuidUtils.parseGuidData(TvGuidUtils.formatGuidData(empty, null), null);
        assertFalse(TvGuidUtils.isGuidDataValid(read));
        assertEquals(null, TvGuidUtils.parseGuidData("a|b|c|d", null));
    }
}
