/*
 * Checks MIME type detection from the leading bytes of an array and charset detection on the same
 * accented text encoded two ways.
 */
package com.drarivio.corp.utils.bytearray;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.drarivio.corp.utils.text.TextUtils;

/**
 * J29: tipo MIME y juego de caracteres de un array de bytes (ByteArrayUtils, TextUtils.detectCharset).
 */
public class ByteArrayUtilsTest {

    /**
     * The several accented letters give the charset detection enough non-ASCII bytes to tell UTF-8
     * from ISO-8859-1.
     */
    private static final String TEXTO = "Canci\u00f3n a\u00f1adida al informe de la compa\u00f1\u00eda, informaci\u00f3n del paciente";

    @Test
    public void tipoMimeYCharset() throws Exception {
        assertEquals("application/pdf", ByteArrayUtils.getMimeType("%PDF-1.4\n%\u00e2\u00e3\n".getBytes("ISO-8859-1")));
        assertEquals("UTF-8", TextUtils.detectCharset(TEXTO.getBytes("UTF-8")));
    }

    @Test
    public void prefijoYTextoLatino() throws Exception {
        // PNG signature followed by the start of the IHDR chunk.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        assertEquals("image", ByteArrayUtils.getMimeTypePrefix(png));
        assertEquals("text", ByteArrayUtils.getMimeTypePrefix("hola mundo".getBytes("US-ASCII")));
        // An empty array falls back to the generic binary type.
        assertEquals("application/octet-stream", ByteArrayUtils.getMimeType(new byte[0]));
        assertEquals("ISO-8859-1", TextUtils.detectCharset(TEXTO.getBytes("ISO-8859-1")));
    }
}
