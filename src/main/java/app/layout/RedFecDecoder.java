/*
 * addRed only appends parsed packets to receivedPackets. decodeFec gives that list and
 * recoveredPackets to the coder, then delivers from recoveredPackets, using deliveredPackets to
 * skip what earlier calls already passed on.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.Callback2;
import codec.binary.CollectionUtils;

import java.util.ArrayList;

/**
 * The receiving side of RED (RFC 2198) and ULPFEC (RFC 5109): addRed unwraps a RED packet into the
 * media or FEC packet it carries, decodeFec recovers lost media packets and hands every media
 * packet, received or recovered, once to the callback as a PacketBuffer holding an RTP packet.
 */
class RedFecDecoder {
	private Callback2 callback;
	private BufferSizes coder = new BufferSizes();
	private ArrayList receivedPackets = new ArrayList();
	private ArrayList recoveredPackets = new ArrayList();
	private ArrayList deliveredPackets = new ArrayList();

	RedFecDecoder(Callback2 callback) {
		this.callback = callback;
	}

	/**
	 * data holds the whole RED packet, its RTP header headerLength bytes long. Blocks with the FEC
	 * payload type become FEC packets, the primary block a media packet under the RED packet's
	 * header; redundant media blocks carry no sequence number and are skipped. False if the RED
	 * headers do not fit the packet.
	 */
	public boolean addRed(int headerLength, int sequenceNumber, byte[] data, int length, int fecPayloadType) {
		ArrayList blockTypes = new ArrayList();
		ArrayList blockLengths = new ArrayList();
		int offset = headerLength;
		// Each header with the F bit (0x80) set is 4 bytes: the payload type is in the low 7 bits
		// and the block length in the low 10 bits of bytes 2 and 3. For example, EE 00 00 14 is
		// type 110 with 20 bytes.
		while (offset < length && (data[offset] & 0x80) != 0) {
			if (offset + 4 > length) {
				return false;
			}
			blockTypes.add(data[offset] & 0x7F);
			blockLengths.add(((data[offset + 2] & 0x03) << 8) | (data[offset + 3] & 0xFF));
			offset += 4;
		}
		// The final 1-byte header, with the F bit clear, names the primary's type; a packet that
		// ends before it is refused.
		if (offset >= length) {
			return false;
		}
		int primaryType = data[offset] & 0x7F;
		offset++;
		for (int i = 0; i < CollectionUtils.size(blockTypes); i++) {
			int blockLength = (Integer) blockLengths.get(i);
			// Blocks follow in header order; an overrun returns false, but earlier FEC blocks of
			// this packet have already been added.
			if (offset + blockLength > length) {
				return false;
			}
			if ((Integer) blockTypes.get(i) == fecPayloadType) {
				addPacket(headerLength, sequenceNumber, data, offset, blockLength, fecPayloadType, true);
			}
			offset += blockLength;
		}
		// The primary takes all remaining bytes and counts as FEC only if its own type is
		// fecPayloadType.
		addPacket(headerLength, sequenceNumber, data, offset, length - offset, primaryType, primaryType == fecPayloadType);
		return true;
	}

	private void addPacket(int headerLength, int sequenceNumber, byte[] data, int offset, int blockLength, int payloadType, boolean fec) {
		// A FEC packet keeps only the fixed header, for its SSRC; its FEC header follows.
		int header = fec ? net.oblerex.RtpPacket.getHeaderLength() : headerLength;
		PacketBuffer buffer = new PacketBuffer();
		ArrayCopy.copy(data, 0, buffer.getData(), 0, header);
		// Keeps the RED packet's marker bit and puts in the block's own type.
		buffer.getData()[1] = (byte) ((data[1] & 0x80) | payloadType);
		ArrayCopy.copy(data, offset, buffer.getData(), header, blockLength);
		buffer.setLength(header + blockLength);
		MarkedPacket packet = new MarkedPacket();
		packet.setBuffer(buffer);
		packet.setSequenceNumber(sequenceNumber);
		packet.setKeyframe(fec);
		packet.setTimestamp(BinaryCodec.readUInt32(data, 8));
		receivedPackets.add(packet);
	}

	/**
	 * Runs the added packets through the FEC decoder and delivers the media packets not delivered
	 * before, oldest first. False if a FEC packet could not be used.
	 */
	public boolean decodeFec() {
		boolean success = coder.framesMatch(receivedPackets, recoveredPackets);
		// Walks a snapshot, so a callback that changes recoveredPackets does not break the loop;
		// each item must be a BufferPacket.
		for (Object item : new ArrayList(recoveredPackets)) {
			if (!deliveredPackets.contains(item)) {
				deliveredPackets.add(item);
				callback.invoke(((BufferPacket) item).getBuffer());
			}
		}
		// Afterwards deliveredPackets holds only entries still in recoveredPackets.
		deliveredPackets.retainAll(recoveredPackets);
		return success;
	}
}
