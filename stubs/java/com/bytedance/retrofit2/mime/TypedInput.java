package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the ByteDance Retrofit fork's TypedInput: bytes read with their MIME type. */
public interface TypedInput {
    String mimeType();

    long length();

    InputStream in() throws IOException;
}
