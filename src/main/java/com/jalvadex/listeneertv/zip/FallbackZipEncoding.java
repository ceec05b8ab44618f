/*
 * Converts zip entry names between strings and bytes with a named charset, or with the platform
 * default charset when none is given; it never reports a name as unencodable.
 */
package com.jalvadex.listeneertv.zip;

import org.apache.tools.zip.ZipEncoding;

import java.io.IOException;
import java.nio.ByteBuffer;

class FallbackZipEncoding implements ZipEncoding {
    private final String charset;

    public FallbackZipEncoding() {
        this.charset = null;
    }

    public FallbackZipEncoding(String charset) {
        this.charset = charset;
    }

    /**
     * A charset name the runtime does not know makes getBytes throw UnsupportedEncodingException,
     * which is an IOException.
     */
    public ByteBuffer encode(String name) throws IOException {
        if (this.charset == null) {
            return ByteBuffer.wrap(name.getBytes());
        } else {
            byte[] bytes = name.getBytes(this.charset);
            return ByteBuffer.wrap(bytes);
        }
    }

    public String decode(byte[] data) throws IOException {
        return this.charset == null ? new String(data) : new String(data, this.charset);
    }

    public boolean canEncode(String name) {
        return true;
    }
}
