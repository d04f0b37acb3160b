package net.oblerex;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import org.junit.Test;

/** The ICE jobs that run without the SDP text: gathering against coturn. */
public class IceAgentTest {
    /** An RTP stream with the port range MediaTrack gives it. */
    static IceMediaStream audio(InetEndpoint[] servers) {
        IceMediaStream stream = new IceMediaStream(servers, new Schema[0], "audio", ChannelOptions.Rtp, ServiceLevel.Basic,
                MediaDirection.SendReceive, new EncryptionMode[0], EncryptionRole.Default, false, false, "c", 0, 1200,
                0L, 0L, 0);
        stream.portMin = 50000;
        stream.portMax = 59999;
        return stream;
    }

    static Request find(IceMediaStream stream, Class<?> type) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (MediaTransport component : stream.getStreams())
                for (Request candidate : component.getLocalCandidates())
                    if (type.isInstance(candidate))
                        return candidate;
        return null;
    }

    /** A one-client NAT before coturn, so the mapped address differs from the host candidate. */
    static DatagramSocket nat(int port) throws Exception {
        DatagramSocket inside = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        DatagramSocket outside = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        SocketAddress[] client = new SocketAddress[1];
        InetSocketAddress server = new InetSocketAddress("127.0.0.1", port);
        forward(inside, outside, p -> { client[0] = p.getSocketAddress(); return server; });
        forward(outside, inside, p -> client[0]);
        return inside;
    }

    static void forward(DatagramSocket from, DatagramSocket to, java.util.function.Function<DatagramPacket, SocketAddress> target) {
        Thread t = new Thread(() -> {
            try {
                for (DatagramPacket p = new DatagramPacket(new byte[1500], 1500);; p.setLength(1500)) {
                    from.receive(p);
                    to.send(new DatagramPacket(p.getData(), p.getLength(), target.apply(p)));
                }
            } catch (Exception closed) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void createGathersServerReflexiveCandidateFromCoturn() throws Exception {
        Coturn server = new Coturn();
        try (DatagramSocket nat = nat(server.port)) {
            InetEndpoint[] stun = { new InetEndpoint("127.0.0.1", nat.getLocalPort()) };
            IceMediaStream stream = audio(stun);
            // The agent's last address list is where it gathers and which STUN servers its streams use.
            IceAgent agent = new IceAgent(false, ControlRole.Controlling, stun, new IceMediaStream[] { stream }, null,
                    null, null, null, null, null, null, null, null, null, null, true, 5000, stun, false, false, false,
                    false, 0);
            agent.create(new CallbackHolder());
            Request reflexive = find(stream, ServerReflexiveCandidate.class);
            assertNotNull("no server-reflexive candidate", reflexive);
        } finally {
            server.stop();
        }
    }
}
