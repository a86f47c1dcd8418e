/*
 * Detects the MIME type of raw bytes with Apache Tika, either whole or only its top-level part.
 */
package com.drarivio.corp.utils.bytearray;

import org.apache.tika.Tika;

public class ByteArrayUtils {

    public static String getMimeType(byte[] data) {
        Tika tika = new Tika();
        return tika.detect(data);
    }

    public static String getMimeTypePrefix(byte[] data) {
        Tika tika = new Tika();
        // For example "image/png" gives "image".
        String mimeType =  tika.detect(data);
        return mimeType.substring(0, mimeType.indexOf('/'));
    }
}
