package clock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The offset between this device's clock and a time server's, asked for over SNTP. The server is
 * read from the system properties timesync.host and timesync.port.
 */
public final class TimeSync {
    public static final Object loadLock = new Object();
    public static final Object valueLock = new Object();
    public static boolean initialized;
    public static long timeOffset;

    /** Seconds from 1900, the NTP epoch, to 1970. */
    private static final long EPOCH_OFFSET_SECONDS = 2208988800L;

    private TimeSync() {
    }

    /** Returns the server's time minus this device's, in milliseconds. */
    public static long fetchOffset() throws IOException {
        InetAddress address = InetAddress.getByName(System.getProperty("timesync.host", "time.android.com"));
        int port = Integer.getInteger("timesync.port", 123);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            byte[] buffer = new byte[48];
            // Leap indicator 0, version 3, mode 3 (client).
            buffer[0] = 0x1b;
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            byte[] data = response.getData();
            if (response.getLength() < 48 || (data[0] & 7) != 4 || data[1] == 0) {
                throw new IOException("Invalid SNTP response");
            }
            long receiveTime = readTimestamp(data, 32);
            long transmitTime = readTimestamp(data, 40);
            return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        }
    }

    static long readTimestamp(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
        }
        return (seconds - EPOCH_OFFSET_SECONDS) * 1000 + fraction * 1000 / 0x100000000L;
    }

    /** Writes a time as an NTP timestamp: seconds since 1900, then the fraction of a second. */
    public static void writeTimestamp(byte[] buffer, int offset, long timeMs) {
        long seconds = timeMs / 1000 + EPOCH_OFFSET_SECONDS;
        long fraction = (timeMs % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
