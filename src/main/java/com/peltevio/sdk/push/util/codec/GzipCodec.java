/*
 * Reuses DeflateCodec's decode and encode but overrides both stream factories, so arrays get a
 * gzip header and trailer instead of zlib's.
 */
package com.peltevio.sdk.push.util.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * DeflateCodec's work in gzip's format.
 */
public class GzipCodec extends DeflateCodec
{
    @Override
    protected InputStream decoding(final InputStream in) throws IOException {
        // GZIPInputStream reads the header in its constructor, so bad bytes already fail here,
        // inside decode's try.
        return new GZIPInputStream(in);
    }

    @Override
    protected OutputStream encoding(final OutputStream out) throws IOException {
        return new GZIPOutputStream(out);
    }
}
