package com.ralsadex.ff.component.httpext.entity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/**
 * A response body that carries the answer's signature (the l_sign header) and its request URL
 * to the converters. It reads its content once and keeps it, so {@link #toString()} gives the
 * text that was signed even after a converter has read the body.
 */
public class ResponseBodyWrapper extends ResponseBody {

    private final ResponseBody delegate;
    private byte[] bytes;
    private String sign;
    private String paramUrl;

    public ResponseBodyWrapper(ResponseBody delegate) {
        this.delegate = delegate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getParamUrl() {
        return paramUrl;
    }

    public void setParamUrl(String paramUrl) {
        this.paramUrl = paramUrl;
    }

    private synchronized byte[] content() throws IOException {
        if (bytes == null) {
            bytes = delegate == null ? new byte[0] : delegate.bytes();
        }
        return bytes;
    }

    @Override
    public MediaType contentType() {
        return delegate == null ? null : delegate.contentType();
    }

    @Override
    public long contentLength() {
        return bytes != null ? bytes.length : delegate == null ? 0 : delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        try {
            return new Buffer().write(content());
        } catch (IOException e) {
            // The source of a failed read fails on its first read, as the delegate's did.
            return Okio.buffer(new Source() {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    throw e;
                }

                @Override
                public Timeout timeout() {
                    return Timeout.NONE;
                }

                @Override
                public void close() {
                }
            });
        }
    }

    /** The body's text, in the charset of its content type (UTF-8 when it names none). */
    @Override
    public String toString() {
        try {
            MediaType type = contentType();
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            return new String(content(), charset);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }
}
