/*
 * Wraps GZIP compression for byte arrays and for strings. The string versions carry compressed
 * bytes inside a String by mapping each byte to one ISO-8859-1 character. All four methods return
 * null or empty input unchanged.
 */
package com.velnevik.icolleague.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    static String code = "UTF-8";
    public static byte[] compress(byte[] b) throws IOException {
        if(b==null||b.length==0)return b;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(b);
        // Closing the GZIP stream writes its trailer, so the array is taken only after close to
        // hold the complete stream.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * 字符串的压缩
     *
     * @param str
     *string
     * @return
     * @throws IOException
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // The text is encoded with the platform default charset, and uncompress(String) decodes
        // with that same default, so a round trip needs matching defaults on both ends.
        gzip.write(str.getBytes());
        gzip.close();
        // ISO-8859-1 maps every byte 0-255 to exactly one char, so the binary data survives as a
        // String and uncompress can recover the exact bytes.
        return out.toString("ISO-8859-1");
    }

    /**
     *字节数组的解压缩
     *
     * @param b
     *
     * @return
     * @throws IOException
     */
    public static byte[] uncompress(byte[] b) throws IOException {
        if(b==null||b.length==0)return b;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        try {
            // read returns -1 at end of stream, and a zero-length read writes nothing before the
            // loop continues.
            while ((n = gunzip.read(buffer))>=0) {
                out.write(buffer,0,n);
            }
        } finally {
            gunzip.close();
        }
        return out.toByteArray();
    }


    /**
     * 字符串的解压缩
     *
     * @param str
     *
     * @return 解压后的字符串
     * @throws IOException
     */
    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        try {
            while ((n = gunzip.read(buffer))>=0) {
                out.write(buffer,0,n);

            }
        } finally {
            gunzip.close();
        }
        return out.toString();
    }

    /**
     * Round-trips a mixed English and Chinese sample through both string methods and prints the
     * result.
     */
    public static void main(String[] args) throws IOException {
        String str = "i come from china 压缩之后的字符串大小";
        String r1 = compress(str);
        String r2 = uncompress(r1);
        System.out.println(r2);
    }
}
