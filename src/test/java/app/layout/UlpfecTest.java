/*
 * Runs the packetizer and loss-pattern self-tests, which throw on a failed check, and then an
 * end-to-end recovery. Four media packets from PacketSource are each wrapped in RED by a
 * Fragmenter and added to its FEC group, flush appends the FEC packet, and one RED packet is
 * dropped. RedFecDecoder must still deliver all four media packets, the lost one rebuilt from FEC.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codec.binary.ArrayCopy;
import codec.binary.Callback2;
import java.util.ArrayList;
import org.junit.Test;

/**
 * ULPFEC and RED: the first commit's self-tests (a failed check throws), and a media packet lost on
 * the way recovered from the FEC packet sent in RED.
 */
public class UlpfecTest {
	@Test
	public void packetizerSelfTestPasses() {
		PacketizerTest.runAll();
	}

	@Test
	public void lossPatternSelfTestPasses() {
		// Packet lengths and contents are random: run it a few times.
		for (int i = 0; i < 10; i++) {
			LossPatternTest.runAll();
		}
	}

	@Test
	public void redFecDecoderRecoversLostMediaPacket() {
		PacketSource source = new PacketSource();
		Fragmenter sender = new Fragmenter(new BufferSizes());
		PacketizerConfig config = new PacketizerConfig();
		config.setCount(60);
		sender.configure(config, 0);
		source.setCount(4);
		ArrayList media = new ArrayList();
		ArrayList red = new ArrayList();
		for (int i = 0; i < 4; i++) {
			PacketBuffer packet = source.getChunk(i * 7, 20 + i * 5);
			media.add(ArrayCopy.copyOfRange(packet.getData(), 0, packet.getLength()));
			// The same packet goes to fragment, for its RED copy, and to addPacket, which adds it
			// to the group protected by the packet that flush makes below.
			red.add(sender.fragment(packet.getData(), packet.getLength() - 12, 12, 97));
			assertTrue(sender.addPacket(packet.getData(), packet.getLength(), 12));
		}
		// The FEC packet becomes the fifth RED entry, after the four media ones.
		red.add(sender.flush(97, 96, source.getCount(), 12));
		// Index 2 is the third media packet's RED copy; losing it leaves FEC the only way to get
		// it back.
		red.remove(2);

		ArrayList delivered = new ArrayList();
		RedFecDecoder receiver = new RedFecDecoder(new Callback2() {
			@Override
			public void invoke(Object value) {
				PacketBuffer packet = (PacketBuffer) value;
				delivered.add(ArrayCopy.copyOfRange(packet.getData(), 0, packet.getLength()));
			}
		});
		for (Object item : red) {
			PacketBuffer packet = (PacketBuffer) item;
			byte[] data = ArrayCopy.copyOfRange(packet.getData(), 0, packet.getLength());
			// Each RED packet is copied to its exact length before addRed, and decodeFec runs
			// after every packet so recovery happens as soon as enough has arrived.
			assertTrue(receiver.addRed(12, PacketSource.getFrameIndex(data), data, data.length, 96));
			assertTrue(receiver.decodeFec());
		}
		assertEquals(4, delivered.size());
		assertArrayEquals((byte[]) media.get(0), (byte[]) delivered.get(0));
		// Packets 0, 1 and 3 are delivered as they arrive, and the rebuilt packet 2 only once the
		// FEC packet comes, so it lands at index 3.
		assertArrayEquals((byte[]) media.get(2), (byte[]) delivered.get(3));
	}
}
