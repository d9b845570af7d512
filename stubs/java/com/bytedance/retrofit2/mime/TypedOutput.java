package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for the ByteDance Retrofit fork's TypedOutput: bytes written with their MIME type. */
public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
