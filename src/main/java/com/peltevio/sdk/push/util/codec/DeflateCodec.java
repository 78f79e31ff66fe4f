/*
 * Compresses and expands whole byte arrays in zlib's deflate format for ContentEncoder. Subclasses
 * swap only the stream wrappers through decoding and encoding, while decode and encode keep the
 * buffering and the error handling.
 */
package com.peltevio.sdk.push.util.codec;

import com.peltevio.sdk.push.util.ContentEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class DeflateCodec implements ContentEncoder.Codec
{
    protected InputStream decoding(final InputStream in) throws IOException {
        return new InflaterInputStream(in);
    }

    protected OutputStream encoding(final OutputStream out) throws IOException {
        return new DeflaterOutputStream(out);
    }

    /**
     * Bytes that are not in the format decode to null.
     */
    @Override
    public byte[] decode(final byte[] array) {
        // Try-with-resources closes the inflating stream, which also closes the in-memory source.
        try (InputStream in = this.decoding(new ByteArrayInputStream(array))) {
            return IOUtils.toByteArray(in);
        }
        catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] encode(final byte[] array) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the encoder at the end of the try finishes the compressed stream. Reading out
        // before that would give truncated bytes.
        try (OutputStream encoder = this.encoding(out)) {
            encoder.write(array);
        }
        catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
