package com.renrirex.stubserver.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Stands in for the time servers that the OTP clock calibration asks (time.asia.apple.com,
 * pool.ntp.org, ntp.nasa.gov, ntp.sjtu.edu.cn): the test JVM's hosts file (stubs/server/hosts,
 * given by -Djdk.net.hosts.file) names them 127.0.0.1, and this responder answers SNTP requests
 * there on UDP port 123 with its own clock plus the offset a test sets.
 */
public class SntpResponder implements AutoCloseable {
    public static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

    private final DatagramSocket socket;
    private final Thread thread;
    private volatile long offsetMillis;
    private volatile int answered;

    /** Binds 127.0.0.1:123 and starts answering. */
    public SntpResponder() throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), NTP_PORT));
        thread = new Thread(this::serve, "sntp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    /** What the responder adds to its own clock (ms; positive: it is ahead of this machine). */
    public void setOffsetMillis(long offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    /** How many requests have been answered. */
    public int getAnswered() {
        return answered;
    }

    private void serve() {
        byte[] buffer = new byte[PACKET_SIZE];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(request);
                if (request.getLength() < PACKET_SIZE || (buffer[0] & 0x7) != 3) {
                    continue; // only client-mode requests
                }
                long received = System.currentTimeMillis() + offsetMillis;
                byte[] reply = new byte[PACKET_SIZE];
                int version = (buffer[0] >> 3) & 0x7;
                reply[0] = (byte) ((version << 3) | 4); // no leap warning, server mode
                reply[1] = 1;                            // stratum 1: a reference clock
                reply[2] = buffer[2];                    // poll interval as asked
                reply[3] = (byte) -20;                   // precision about 1 us
                reply[12] = 'L';
                reply[13] = 'O';
                reply[14] = 'C';
                reply[15] = 'L';
                // originate = the client's transmit timestamp, as it sent it
                System.arraycopy(buffer, 40, reply, 24, 8);
                writeTimeStamp(reply, 16, received);     // reference
                writeTimeStamp(reply, 32, received);     // receive
                writeTimeStamp(reply, 40, System.currentTimeMillis() + offsetMillis); // transmit
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                answered++;
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = ((time % 1000L) << 32) / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
