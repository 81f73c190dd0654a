/*
 * Builds and checks six-digit one-time passwords. genVector fills a shared 20-byte buffer with
 * SecureRandom values reduced modulo 100 and stores the resulting string in VECTOR. genHash turns
 * any string into a 64-character lowercase SHA-256 hex digest, and genPassword maps the last 12
 * hex digits of such a digest to six decimal digits. isOTPMatching chains genHash and genPassword
 * on a seed and compares the result with a client's password. randomNumber and VECTOR are static
 * and rewritten on every genVector call, so all callers share them.
 */
package com.renrirex.otp.timesync.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

/**
 * OTP算法，主要包括生成随机时间矢量和根据时间矢量生成一次性密码。
 *
 */
public class OTPUtil {

    public static final String TAG = OTPUtil.class.getSimpleName();
    private static final int MAX_INT=100;
    static SecureRandom randomGenerator = new SecureRandom();
    static byte[] randomNumber = new byte[20];
    public static String VECTOR = "";
    public static final Random random = new Random();
    /**
     * 生成随机数
     *
     * @throws UnsupportedEncodingException
     */
    public static String genVector() throws UnsupportedEncodingException {
        int byteLength = randomNumber.length;
        for (int i = 0; i < byteLength; i++) {
            randomNumber[i]=(byte)getRandomInt(MAX_INT);
        }
        // Decodes the bytes with the platform default charset.
        VECTOR = new String(randomNumber);
        return VECTOR;
    }

    /**
     * 生成哈希值
     *
     * @throws Exception
     */

    public static String genHash(String content) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(content.getBytes());
        byte[] mdStr = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdStr.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps two with a
            // leading zero; for example, byte 0x0a gives 266, which becomes "10a" and then "0a".
            sb.append(Integer.toString((mdStr[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();

    }

    /**
     * 生成口令
     *
     */

    public static String genPassword(String hash) {
        char[] lchars = hash.toCharArray();
        char[] _lchars = new char[12];
        char[] _c = new char[6];
        for (int i = 0; i < 12; i++) {
            // Offset 52 of the 64-character digest selects its last 12 hex digits, which form six
            // two-digit pairs.
            _lchars[i] = lchars[i + 52];
        }

        String Password = "";
        for (int i = 0; i < 6; i++) {
            _c[0] = _lchars[i * 2];
            _c[1] = _lchars[i * 2 + 1];
            String temp = new String(_c);
            // Only the first two slots of _c are set, and the remaining NUL characters are
            // stripped by trim before hex parsing.
            int c = Integer.parseInt(temp.trim(), 16);
            String tempC = Integer.toString(c);
            // Each pair's decimal value is appended, and the tail is clipped so the result always
            // has exactly six digits. For example, pairs 0a, ff and 3c give "10", then "10255",
            // then "102556".
            if (Password.length() == 5) {
                Password += tempC.charAt(0);
            } else if (Password.length() == 4) {
                if (c < 10) {
                    Password += tempC.charAt(0);
                } else {
                    Password += tempC.charAt(0);
                    Password += tempC.charAt(1);
                }
            } else if (Password.length() >= 6) {
                break;
            } else {
                Password += tempC;
            }

        }
        return Password;
    }

    /**
     * 校验口令
     *
     * @throws Exception
     */

    public static boolean isOTPMatching(String seed, String pwdFormClient) throws Exception {
        boolean isMatching = false;
        String hashSrv = genHash(seed);
        String pwdFormSrv = genPassword(hashSrv);
        if (pwdFormSrv.equalsIgnoreCase(pwdFormClient)) {
            System.out.println("\u52a8\ufffd??\ufffd\u53e3\u4ee4\u914d\u5bf9\u6210\u529f\uff01");
            isMatching = true;
        } else {
            System.out.println("\u52a8\ufffd??\ufffd\u53e3\u4ee4\u914d\u5bf9\u5931\u8d25\uff01");
            isMatching = false;
        }
        return isMatching;
    }

    /**
     * Reduces a SecureRandom int modulo bound after taking its absolute value.
     */
    public static int getRandomInt(int bound) {
    	return Math.abs(randomGenerator.nextInt()) % bound;
    }
}
