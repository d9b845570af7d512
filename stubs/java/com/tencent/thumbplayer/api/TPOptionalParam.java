/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** One engine option: a key and a boolean, long or int-list value. */
public class TPOptionalParam {
    private int key;
    private final OptionalParamLong paramLong = new OptionalParamLong();
    private boolean paramBoolean;
    private int[] paramQueueInt;
    private String[] paramQueueString;

    /** The long value of an option. */
    public static class OptionalParamLong {
        public long value;
    }

    public TPOptionalParam buildBoolean(int key, boolean value) {
        this.key = key;
        paramBoolean = value;
        return this;
    }

    public TPOptionalParam buildLong(int key, long value) {
        this.key = key;
        paramLong.value = value;
        return this;
    }

    public TPOptionalParam buildQueueInt(int key, int[] values) {
        this.key = key;
        paramQueueInt = values;
        return this;
    }

    public TPOptionalParam buildQueueString(int key, String[] values) {
        this.key = key;
        paramQueueString = values;
        return this;
    }

    public int getKey() {
        return key;
    }

    public OptionalParamLong getParamLong() {
        return paramLong;
    }
}
