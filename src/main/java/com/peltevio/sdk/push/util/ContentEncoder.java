/*
 * Picks a gzip or deflate codec by encoding name and passes encode and decode calls to it. Both
 * return null when no codec was chosen.
 */
package com.peltevio.sdk.push.util;

import android.text.TextUtils;

import com.peltevio.sdk.push.util.codec.DeflateCodec;
import com.peltevio.sdk.push.util.codec.GzipCodec;

public class ContentEncoder
{
    Codec codec;
    private static ContentEncoder instance;
    private String encoding;

    /**
     * Leaves codec null, so an instance made this way returns null from both encode and decode.
     */
    public ContentEncoder() {
    }

    /**
     * The name is trimmed and matched case-insensitively, so " GZIP " selects GzipCodec. An empty
     * or unknown name leaves codec null.
     */
    private ContentEncoder(final String encoding) {
        if (TextUtils.isEmpty(encoding)) {
            return;
        }
        this.encoding = encoding.trim();
        if ("deflate".equalsIgnoreCase(this.encoding)) {
            this.codec = new DeflateCodec();
            return;
        }
        if ("gzip".equalsIgnoreCase(this.encoding)) {
            this.codec = new GzipCodec();
        }
    }

    /**
     * The first call fixes the shared instance, so the encoding passed on later calls has no
     * effect.
     */
    public static final ContentEncoder getInstance(final String encoding) {
        if (ContentEncoder.instance == null) {
            ContentEncoder.instance = new ContentEncoder(encoding);
        }
        return ContentEncoder.instance;
    }

    /**
     * Returns "gzip,deflate", the two names the private constructor accepts.
     */
    public static String supportedEncodings() {
        final StringBuilder sb = new StringBuilder();
        sb.append("gzip");
        sb.append(",");
        sb.append("deflate");
        return sb.toString();
    }

    /**
     * Returns null when no supported encoding was given.
     */
    public byte[] decode(final byte[] array) {
        if (this.codec == null) {
            return null;
        }
        return this.codec.decode(array);
    }

    public byte[] encode(final byte[] array) {
        if (this.codec == null) {
            return null;
        }
        return this.codec.encode(array);
    }

    public interface Codec
    {
        byte[] decode(byte[] array);

        byte[] encode(byte[] array);
    }
}
