package com.renrirex.iplat4mlibrary.core.utils;

/**
 * Base64 编码（报文 parameter_postdata 用，不换行）。
 */
public class Base64 {

    /**
     * @param data 原始数据，为 null 时按空数据处理
     * @return Base64 编码后的字节
     */
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
