/*
 * Starts a turnserver process bound to loopback on a port chosen by freePort. The constructor
 * blocks until the server answers a binding request, so the server is usable as soon as
 * construction returns. Output is discarded, and the database and pid file go into a new temp
 * directory. stop() destroys the process and waits up to five seconds.
 */
package net.oblerex;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** Debian's coturn on 127.0.0.1 and a free port, with the user test:secret in realm example.org. */
class Coturn {
    /**
     * freePort binds port 0 and closes the socket right away, so the port is known to be free only
     * at that moment, until turnserver claims it.
     */
    final int port = freePort();
    private final Process server;

    Coturn() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("coturn").toFile();
        server = new ProcessBuilder("turnserver", "-n", "-L", "127.0.0.1", "-E", "127.0.0.1", "-p", "" + port,
                "--min-port", "49152", "--max-port", "65535", "-a", "-u", "test:secret", "-r", "example.org",
                "--allow-loopback-peers", "--no-tls", "--no-dtls", "--no-cli", "--log-file", "stdout",
                "--userdb", dir + "/turndb", "--pidfile", dir + "/turn.pid").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Ready once a plain binding request is answered.
        try (DatagramSocket probe = new DatagramSocket()) {
            // Each attempt waits 200 ms for a reply; with 50 attempts, about 10 seconds in all.
            probe.setSoTimeout(200);
            // A binding request built with no attributes.
            byte[] request = new BindingRequest().encode();
            for (int i = 0; i < 50; i++) {
                probe.send(new DatagramPacket(request, request.length, new InetSocketAddress("127.0.0.1", port)));
                try {
                    probe.receive(new DatagramPacket(new byte[1500], 1500));
                    // Any reply counts as ready; its content is not checked.
                    return;
                } catch (java.net.SocketTimeoutException e) {
                }
            }
        }
        // The process is stopped before the error is thrown, so a server that never answered does
        // not keep running.
        stop();
        throw new AssertionError("coturn did not answer");
    }

    void stop() throws Exception {
        server.destroy();
        server.waitFor(5, TimeUnit.SECONDS);
    }

    static int freePort() {
        try (DatagramSocket s = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
