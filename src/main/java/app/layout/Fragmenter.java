/*
 * addPacket copies each media packet into a batch and remembers its header. When a batch closes,
 * the coder turns it into FEC packets queued in fecPackets. The caller sends each media packet
 * through fragment and drains the queue with flush while isFull is true, supplying fresh sequence
 * numbers. flush builds on the header of the last media packet added, so it needs at least one
 * addPacket before it.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.CollectionUtils;

import java.util.ArrayList;

/**
 * The sending side of ULPFEC: collects the media RTP packets of one or more frames, has the FEC
 * coder build FEC packets over them, and wraps media and FEC packets in RED (RFC 2198) packets
 * with a single primary block.
 */
public class Fragmenter {
	// FEC is built at the end of a frame once this many media packets are collected, or once the
	// configured number of frames (the stride) is reached.
	private static final int MIN_MEDIA_PACKETS = 4;
	/**
	 * A batch closes at this count even without a marker, so a long frame is split across FEC
	 * groups.
	 */
	private static final int MAX_MEDIA_PACKETS = 48;

	private BufferSizes coder;
	private PacketizerConfig config;
	/**
	 * How many leading packets of a batch get the stronger protection; capped at the batch size
	 * when the coder runs.
	 */
	private int importantCount;
	private ArrayList mediaPackets = new ArrayList();
	private ArrayList fecPackets = new ArrayList();
	private int frameCount;
	/**
	 * Copy of the latest media packet's RTP header, the template flush builds FEC packets on.
	 */
	private byte[] lastHeader;

	public Fragmenter(BufferSizes coder) {
		this.coder = coder;
		this.config = new PacketizerConfig();
	}

	/**
	 * The count is the protection factor (0-255), enabled turns on unequal protection of the
	 * importantCount first packets, the stride is the most frames one FEC group spans.
	 */
	public void configure(PacketizerConfig config, int importantCount) {
		this.config = config;
		this.importantCount = importantCount;
	}

	/**
	 * Adds a media RTP packet; the marker bit ends a frame. False if the FEC could not be built.
	 */
	public boolean addPacket(byte[] data, int length, int headerLength) {
		PacketBuffer packet = new PacketBuffer();
		// The packet buffer's own array receives the copy, so the caller may reuse data
		// afterwards.
		ArrayCopy.copy(data, 0, packet.getData(), 0, length);
		packet.setLength(length);
		mediaPackets.add(packet);
		lastHeader = ArrayCopy.copyOfRange(data, 0, headerLength);
		boolean marker = (data[1] & 0x80) != 0;
		if (marker) {
			frameCount++;
		}
		int count = CollectionUtils.size(mediaPackets);
		// Example with stride 3 and one-packet frames: packets 1 and 2 end frames 1 and 2 with the
		// count below 4, and packet 3 makes frameCount 3 and closes the batch. With stride 10 and
		// three-packet frames, the batch closes at the end of frame 2, since six packets reach the
		// minimum of four.
		if ((marker && (frameCount >= config.getStride() || count >= MIN_MEDIA_PACKETS)) || count == MAX_MEDIA_PACKETS) {
			boolean success = coder.simulateLoss(mediaPackets, config.getCount(), Math.min(importantCount, count), config.isEnabled(), config.getPolicy(), fecPackets);
			// The batch and the frame count reset whether or not the coder succeeded, so a failed
			// batch is not retried.
			mediaPackets.clear();
			frameCount = 0;
			return success;
		}
		return true;
	}

	/**
	 * True while FEC packets wait to be taken with flush.
	 */
	public boolean isFull() {
		return CollectionUtils.size(fecPackets) != 0;
	}

	/**
	 * Takes the next FEC packet as a RED packet: the last media packet's RTP header with the RED
	 * payload type, no marker and the given sequence number, one RED block header with the FEC
	 * payload type, then the FEC data. Null when no FEC packet waits.
	 */
	public PacketBuffer flush(int redPayloadType, int fecPayloadType, int sequenceNumber, int headerLength) {
		if (!isFull()) {
			return null;
		}
		// The oldest FEC packet goes first.
		PacketBuffer fec = (PacketBuffer) fecPackets.get(0);
		CollectionUtils.removeAt(fecPackets, 0);
		int fecHeader = net.oblerex.RtpPacket.getHeaderLength();
		PacketBuffer red = new PacketBuffer();
		byte[] out = red.getData();
		ArrayCopy.copy(lastHeader, 0, out, 0, headerLength);
		// Writing the whole byte also clears the marker bit.
		out[1] = (byte) (redPayloadType & 0x7F);
		BinaryCodec.putUInt16(sequenceNumber & 0xFFFF, out, 2);
		// RED block header with the F bit clear: one primary block, with no length field after it.
		out[headerLength] = (byte) (fecPayloadType & 0x7F);
		ArrayCopy.copy(fec.getData(), fecHeader, out, headerLength + 1, fec.getLength() - fecHeader);
		// Example: a 12-byte header and a 40-byte FEC packet with a 12-byte RTP header give 12 + 1
		// + 28 = 41 bytes.
		red.setLength(headerLength + 1 + fec.getLength() - fecHeader);
		return red;
	}

	/**
	 * Wraps a media RTP packet in a RED packet: its header with the RED payload type (the marker
	 * kept), one RED block header with the media payload type, then the payload.
	 */
	public PacketBuffer fragment(byte[] data, int payloadLength, int headerLength, int redPayloadType) {
		PacketBuffer red = new PacketBuffer();
		byte[] out = red.getData();
		ArrayCopy.copy(data, 0, out, 0, headerLength);
		// Keeps the media packet's marker and replaces its payload type with the RED one.
		out[1] = (byte) ((data[1] & 0x80) | (redPayloadType & 0x7F));
		// The original payload type moves into the block header, with the F bit clear.
		out[headerLength] = (byte) (data[1] & 0x7F);
		ArrayCopy.copy(data, headerLength, out, headerLength + 1, payloadLength);
		red.setLength(headerLength + 1 + payloadLength);
		return red;
	}
}
