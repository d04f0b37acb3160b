/*
 * parse splits one payload into Packets, each holding a NAL unit with a 4-byte start code and
 * header in front, together with the unit's bare bytes. The sequence number and the marker come
 * from the RTP header through the setters, since parse sees only the payload. A fragment starts as
 * first, and only an FU whose start bit is clear turns that off.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.ByteArrays;

import java.util.ArrayList;

/**
 * One RTP payload of H.264 video (RFC 6184), as ReassemblyBuffer collects them per timestamp: a
 * single NAL unit, an aggregation of several (STAP-A, type 24) or a piece of one (FU-A, type 28;
 * FU-B, type 29). The RTP marker ends the frame, so isLast is the marker; isFirst is false only
 * for a piece that does not start its NAL unit.
 */
class Fragment {
	/**
	 * Annex B start code put before every NAL unit that parse emits.
	 */
	private static byte[] startCode = new byte[] { 0, 0, 0, 1 };

	private int type;
	private boolean first = true;
	private boolean marker;
	private int sequenceNumber;
	private Packet[] packets;

	public static Fragment parse(byte[] payload) {
		Fragment fragment = new Fragment();
		// The low five bits of the first byte are the NAL unit type; for example, 0x7C gives 28,
		// an FU-A.
		fragment.type = payload[0] & 0x1F;
		ArrayList packets = new ArrayList();
		if ((fragment.type == 28) || (fragment.type == 29)) {
			// FU indicator, FU header (start bit, end bit, NAL type), for FU-B a 16-bit decoding
			// order number, then the data. The NAL header is rebuilt from indicator and header.
			int offset = (fragment.type == 29) ? 4 : 2;
			fragment.first = (payload[1] & 0x80) != 0;
			byte[] data = ArrayCopy.copyOfRange(payload, offset, ByteArrays.length(payload) - offset);
			// Example: indicator 0x7C and FU header 0x85 give (0x7C & 0xE0) | (0x85 & 0x1F) =
			// 0x65, the NAL header of the fragmented unit.
			byte header = (byte) ((payload[0] & 0xE0) | (payload[1] & 0x1F));
			packets.add(new Packet(join(new byte[] { header }, data), data));
		}
		else if (fragment.type == 24) {
			// STAP-A: each NAL unit follows its 16-bit size.
			int offset = 1;
			while (offset + 2 <= ByteArrays.length(payload)) {
				// Big-endian size; for example, bytes 0x00 0x03 give 3. A zero size, a size
				// running past the payload, or fewer than two bytes left ends the loop and drops
				// any rest.
				int size = ((payload[offset] & 0xFF) << 8) | (payload[offset + 1] & 0xFF);
				offset += 2;
				if ((size == 0) || (offset + size > ByteArrays.length(payload))) {
					break;
				}
				byte[] unit = ArrayCopy.copyOfRange(payload, offset, size);
				packets.add(new Packet(join(new byte[0], unit), unit));
				offset += size;
			}
		}
		else {
			// Any other type is a single NAL unit whose first byte is already its header, so
			// nothing is rebuilt.
			packets.add(new Packet(join(new byte[0], payload), payload));
		}
		fragment.packets = (Packet[]) packets.toArray(new Packet[0]);
		return fragment;
	}

	private static byte[] join(byte[] header, byte[] data) {
		ByteBuffer result = new ByteBuffer();
		result.append(startCode);
		result.append(header);
		result.append(data);
		return result.toByteArray();
	}

	public int getType() {
		return type;
	}

	public Packet[] getPackets() {
		return packets;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isLast() {
		return marker;
	}

	/**
	 * A whole frame in one payload: it starts its NAL unit and carries the marker.
	 */
	public boolean isComplete() {
		return isFirst() && isLast();
	}

	public void setMarker(boolean marker) {
		this.marker = marker;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
