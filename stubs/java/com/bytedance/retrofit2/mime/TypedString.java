package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

/** Stand-in for the ByteDance Retrofit fork's TypedString: UTF-8 text. */
public class TypedString extends TypedByteArray {
    public TypedString(String string) {
        super("text/plain; charset=UTF-8", string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return new String(getBytes(), StandardCharsets.UTF_8);
    }
}
