/*
 * Gets the current time from an SNTP server in one UDP exchange. requestTime sends a 48-byte
 * client packet stamped with the local send time, waits for the matching reply, checks it, and
 * combines the four timestamps into the server's time at arrival, which getNtpTime then returns.
 * The helpers convert between Java milliseconds since 1970 and NTP's 64-bit seconds since 1900,
 * and read and write big-endian words. Request and reply share one buffer, so anything needed from
 * the request is read before the reply arrives.
 */
package com.renrirex.baowu_otp.util.otp;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP 客户端（RFC 4330）：向时间服务器（UDP 123 端口）请求一次时间，
 * 按请求往返时间修正后得到服务器的当前时间。
 */
public class SntpClientAndroid {
    private static final String TAG = "SntpClientAndroid";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_VERSION = 3;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;

    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01 (Java epoch): 70 years, 17 of them leap. */
    private static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

    /**
     * Set only after a valid reply: it is 0 before the first success and keeps its last value
     * after a failure.
     */
    private long mNtpTime;

    /**
     * Asks host for the time, waiting at most timeout ms for the answer.
     *
     * @return true if a valid answer came; then getNtpTime() holds the server's time
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The low three bits hold the mode and bits 3 to 5 the version: 3 | (3 << 3) = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The local send time goes into the transmit field and is read back as raw bits, so
            // the echo check compares exact bytes rather than milliseconds after rounding.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            // the server sends our transmit timestamp back as its originate timestamp
            long requestStamp = read64(buffer, TRANSMIT_TIME_OFFSET);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply is received into the same buffer and overwrites the request, which is why
            // requestStamp was read first.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            do {
                // Each receive waits at most timeout ms and throws on timeout, which the catch
                // turns into false. A packet from another address is dropped and the wait starts
                // again.
                socket.receive(response);
            } while (!address.equals(response.getAddress()));
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            if (response.getLength() < NTP_PACKET_SIZE
                    || (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST)
                    || stratum == 0 || stratum > 15 || transmitTime == 0
                    || read64(buffer, ORIGINATE_TIME_OFFSET) != requestStamp) {
                Log.w(TAG, "invalid answer from " + host);
                return false;
            }

            // T1 = requestTime, T2 = receiveTime, T3 = transmitTime, T4 = responseTime
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            // Example: T1 1000, T2 1600, T3 1610, T4 1200 gives (600 + 410) / 2 = 505, so mNtpTime
            // = 1200 + 505 = 1705 ms.
            mNtpTime = responseTime + clockOffset;
        } catch (Exception e) {
            Log.w(TAG, "request to " + host + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    /**
     * The server's time (ms since 1970) when the last successful answer arrived.
     */
    public long getNtpTime() {
        return mNtpTime;
    }

    /**
     * The NTP 64-bit timestamp at offset (seconds since 1900 . fraction) as ms since 1970.
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero field means no timestamp; returning 0 lets requestTime reject a reply with
        // an empty transmit time.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts 2^-32 seconds, so 0x80000000 adds 500 ms; seconds one past the 1970
        // offset with that fraction read as 1500.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + ((fraction * 1000L) >>> 32);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        long fraction = (milliseconds << 32) / 1000L;
        write32(buffer, offset, seconds);
        write32(buffer, offset + 4, fraction);
    }

    private static long read32(byte[] buffer, int offset) {
        // Each byte is masked with 0xffL so that bytes above 127 do not sign-extend; the most
        // significant byte comes first.
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static long read64(byte[] buffer, int offset) {
        return (read32(buffer, offset) << 32) | read32(buffer, offset + 4);
    }

    private static void write32(byte[] buffer, int offset, long value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }
}
