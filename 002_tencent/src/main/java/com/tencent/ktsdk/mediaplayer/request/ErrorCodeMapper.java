/*
 * Translates raw network error codes into player error codes through a lookup table that is built
 * on the first call and then kept in a static field.
 */
package com.tencent.ktsdk.mediaplayer.request;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

class ErrorCodeMapper {

    @Nullable
    private static SparseIntArray mappings = null;

    // maps network error codes to player error codes; unknown codes map to 10
    static int mapErrorCode(int rawErrorCode){
        SparseIntArray array = mappings;
        if(array == null){
            array = new SparseIntArray();
            array.put(1, 10);
            array.put(2, 1);
            array.put(3, 9);
            array.put(4, 2);
            array.put(5, 3);
            array.put(6, 6);
            array.put(7, 4);
            array.put(8, 7);
            array.put(9, 8);
            array.put(10, 5);
            array.put(11, 10);
            mappings = array;
        }

        // Codes outside 1 to 11 fall back to 10. For example, 4 returns 2 and 12 returns 10.
        return array.get(rawErrorCode, 10);
    }

}
