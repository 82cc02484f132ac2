/*
 * Decompresses a zlib-deflated input stream into a file at the given path, copying 8 KB at a time.
 */
package com.drabeno.superphonecleaner.antivirus;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class InflateUtil {

	public static void inflateToFile(InputStream source, String path) throws Exception {
        InflaterInputStream iis = new InflaterInputStream(source);
        OutputStream dst = new FileOutputStream(path);
        copyStream(iis, dst);
    }

    private static void copyStream(InputStream src, OutputStream dst) throws Exception {
        byte[] buffer = new byte[8192];
        BufferedInputStream bis = new BufferedInputStream(src);

        int count;
        while ((count = bis.read(buffer, 0 ,8192)) != -1) {
            dst.write(buffer, 0, count);
        }
        // Closing the output flushes the file. Closing src, which is the InflaterInputStream, also
        // closes the stream the caller passed in, so callers must not reuse that stream.
        dst.close();
        src.close();
    }

}
