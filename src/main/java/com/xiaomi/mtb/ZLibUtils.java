/*
 * Inflates a zlib byte stream into a growing output buffer one 1 KB chunk at a time. It gives null
 * for null input, a format error or a stream that stops early.
 */
package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib helpers for modem data that arrives compressed (diag replies, EFS items).
 */
public class ZLibUtils {
    private static final String LOG_TAG = "ZLibUtils";

    /**
     * Inflates a zlib stream; returns null when the data is not one.
     */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A zero-byte result that still wants input or a dictionary means the stream
                // stopped early; without this check the loop would never end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    ModemUtils.logd(LOG_TAG, "MTB_ decompress, truncated data");
                    return null;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            ModemUtils.logd(LOG_TAG, "MTB_ decompress: " + e);
            return null;
        } finally {
            // Runs on every return path and frees the inflater's native memory.
            inflater.end();
        }
        return out.toByteArray();
    }
}
