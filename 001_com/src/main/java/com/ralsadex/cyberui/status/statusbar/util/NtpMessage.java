package com.ralsadex.cyberui.status.statusbar.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One NTP packet (RFC 4330, 48 bytes): a client request, or a server's answer whose transmit
 * time is the time read. The last time read, in milliseconds since 1970, stays in
 * {@link #milliSecond}.
 */
public class NtpMessage {
    /** Seconds from 1900 (NTP's era) to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private static final int TRANSMIT_OFFSET = 40;

    public static long milliSecond;

    private final byte[] data;

    /** A client request: version 3, mode 3 (client), the transmit time now. */
    public NtpMessage() {
        data = new byte[48];
        data[0] = (3 << 3) | 3;
        long now = System.currentTimeMillis();
        long seconds = now / 1000 + OFFSET_1900_TO_1970;
        long fraction = (now % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            data[TRANSMIT_OFFSET + i] = (byte) (seconds >>> (24 - 8 * i));
            data[TRANSMIT_OFFSET + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    /** A server's answer; its transmit time becomes {@link #milliSecond}. */
    public NtpMessage(byte[] packet) {
        data = packet.clone();
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[TRANSMIT_OFFSET + i] & 0xff);
            fraction = (fraction << 8) | (data[TRANSMIT_OFFSET + 4 + i] & 0xff);
        }
        milliSecond = (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** The time read, as "yyyy-MM-dd HH:mm:ss.SSSS" in the TV's time zone. */
    public String gettime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(new Date(milliSecond));
    }
}
