// Stand-in for a network time server: a small SNTP responder on this machine that answers each
// request with its clock, which may be set to run ahead of this machine's by a fixed amount.
package sntp;

import clock.TimeSync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class SntpResponder implements AutoCloseable {
    private final DatagramSocket socket;
    private final long aheadMs;

    public SntpResponder(long aheadMs) throws IOException {
        this.aheadMs = aheadMs;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "sntp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] request = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                socket.receive(packet);
                long receiveTime = System.currentTimeMillis() + aheadMs;
                byte[] reply = new byte[48];
                reply[0] = 0x1c; // version 3, mode 4 (server)
                reply[1] = 1; // stratum 1
                // The client's transmit time goes back as the originate time.
                System.arraycopy(request, 40, reply, 24, 8);
                TimeSync.writeTimestamp(reply, 32, receiveTime);
                TimeSync.writeTimestamp(reply, 40, System.currentTimeMillis() + aheadMs);
                socket.send(new DatagramPacket(reply, 48, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // A failed reply leaves the responder serving the next request.
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
