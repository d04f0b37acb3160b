/*
 * Self-checking tests for Fragmenter that build RTP chunks from PacketSource, pass them through
 * fragment or addPacket plus flush, and check the header fields and payload bytes of the result.
 * Each failed check throws at once, so a run stops at the first failure. runAll gives each test a
 * fresh instance, so fragmenter and queue state never carry over from one test to the next.
 */
package app.layout;

import java.util.ArrayList;

import codec.binary.CollectionUtils;
import net.oblerex.RtpPacket;

public class PacketizerTest
{
	/**
	 * Throws an unchecked-looking exception that carries a checked Exception, so the tests need no
	 * throws clauses.
	 */
	private static void require(boolean condition)
	{
		if(condition == false)
		{
			// sneakyThrow never returns; the outer throw only lets the compiler treat the line as
			// leaving the method.
			throw(sneakyThrow(new Exception("Assertion failed.")));
		}
	}
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw((T)thrown);
	}
	private BufferSizes sizes;
	private PacketSource queue;
	private Fragmenter fragmenter;
	
	public PacketizerTest()
	{
		// The fragmenter shares this BufferSizes instance.
		this.sizes = new BufferSizes();
		this.fragmenter = new Fragmenter(this.sizes);
		this.queue = new PacketSource();
	}

	public static void runAll()
	{
		new PacketizerTest().testMultiplePackets();
		new PacketizerTest().testGroupedPackets();
		new PacketizerTest().testSinglePacket();
	}
	public void testSinglePacket()
	{
		this.queue.setCount(1);
		// Chunk 0 carries 10 payload bytes after the RTP header. fragment is given the payload
		// length (chunk length minus header length), the header length as the payload offset, and
		// 97 as the payload type to write.
		PacketBuffer chunk = this.queue.getChunk(0, 10);
		PacketBuffer result = fragmenter.fragment(chunk.getData(), (chunk.getLength() - RtpPacket.getHeaderLength()), RtpPacket.getHeaderLength(), 97);
		// The RED packet is one byte longer than the chunk, the extra byte coming before the
		// payload.
		require((chunk.getLength() + 1) == result.getLength());
		// Expects the chunk's frame index and timestamp, payload type 97, the chunk's own payload
		// type in the byte after the header, and the keyframe flag set.
		verifyPacket(PacketSource.getFrameIndex(chunk.getData()), PacketSource.getTimestamp(chunk.getData()), 97, PacketSource.getPayloadType(chunk.getData()), result, true);
		for(int i = 0; i < 10; i++)
		{
			// The payload bytes of chunk 0 are 0 to 9, shifted one byte past the header by the
			// inserted byte.
			require(i == result.getData()[RtpPacket.getHeaderLength() + 1 + i]);
		}
	}
	public void testMultiplePackets()
	{
		PacketizerConfig configuration;
		ArrayList packets;
		PacketBuffer packet;
		PacketBuffer result;
		int length, count, i;
		long timestamp;
		
		count = 4;
		configuration = new PacketizerConfig();
		configuration.setCount(15);
		configuration.setEnabled(false);
		// Stride 3 with the flag disabled; every one of the 4 chunks must still be accepted by
		// addPacket.
		configuration.setStride(3);
		packets = new ArrayList();
		this.queue.setCount(count);
		this.fragmenter.configure(configuration, 0);
		timestamp = 0;
		for(i = 0; i < count; i++)
		{
			packet = this.queue.getChunk(i, 10);
			packets.add(packet);
			require(this.fragmenter.addPacket(packet.getData(), packet.getLength(), RtpPacket.getHeaderLength()));
			// Keeps the timestamp of the last chunk added, which the flushed packet must carry.
			timestamp = PacketSource.getTimestamp(packet.getData());
		}
		require(this.fragmenter.isFull());
		length = this.queue.getCount();
		// length is the queue count, 4 here, and verifyPacket expects it back as the frame index.
		// After flush the fragmenter must no longer report full.
		result = this.fragmenter.flush(97, 96, length, RtpPacket.getHeaderLength());
		require(!this.fragmenter.isFull());
		require(result != null);
		verifyPacket(length, timestamp, 97, 96, result, false);
		// Empties the list one element at a time through CollectionUtils.
		while(CollectionUtils.size(packets) != 0)
		{
			CollectionUtils.removeAt(packets, 0);
		}
	}
	public void testGroupedPackets()
	{
		PacketizerConfig configuration;
		ArrayList packets;
		PacketBuffer packet;
		PacketBuffer result;
		int length, count, count2, i, j;
		long timestamp;
		
		count = 2;
		count2 = 2;
		configuration = new PacketizerConfig();
		configuration.setCount(15);
		configuration.setEnabled(false);
		configuration.setStride(3);
		packets = new ArrayList();
		this.fragmenter.configure(configuration, 0);
		timestamp = 0;
		// Two groups of two chunks each. Chunk indexes run 0 to 3 through i * count + j; for
		// example, i = 1 and j = 0 gives chunk 2.
		for(i = 0; i < count2; i++)
		{
			// The queue count is reset to 2 for each group, so the final length, and the expected
			// frame index, is 2 rather than 4.
			this.queue.setCount(count);
			for(j = 0; j < count; j++)
			{
				packet = this.queue.getChunk((i * count) + j, 10);
				packets.add(packet);
				require(this.fragmenter.addPacket(packet.getData(), packet.getLength(), RtpPacket.getHeaderLength()));
				timestamp = PacketSource.getTimestamp(packet.getData());
			}
		}
		require(this.fragmenter.isFull());
		length = this.queue.getCount();
		result = this.fragmenter.flush(97, 96, length, RtpPacket.getHeaderLength());
		require(!this.fragmenter.isFull());
		require(result != null);
		verifyPacket(length, timestamp, 97, 96, result, false);
		while(CollectionUtils.size(packets) != 0)
		{
			CollectionUtils.removeAt(packets, 0);
		}
	}
	/**
	 * marker is compared with the payload type PacketSource reads from the result, and
	 * packetNumber with the first byte after the RTP header. The result must also be longer than a
	 * bare header.
	 */
	private void verifyPacket(int frameIndex, long timestamp, int marker, int packetNumber, PacketBuffer result, boolean keyframe)
	{
		require(result.getLength() > RtpPacket.getHeaderLength());
		require(result.getData() != null);
		if(keyframe)
		{
			require(PacketSource.isKeyframe(result.getData()));
		}
		else
		{
			require(!(PacketSource.isKeyframe(result.getData())));
		}
		require(marker == PacketSource.getPayloadType(result.getData()));
		require(frameIndex == PacketSource.getFrameIndex(result.getData()));
		require(timestamp == PacketSource.getTimestamp(result.getData()));
		require(packetNumber == result.getData()[RtpPacket.getHeaderLength()]);
	}
}
