/*
 * Builds FEC packets on the sending side and rebuilds lost media packets on the receiving side,
 * both by XOR. simulateLoss assigns media packets to FEC rows with fillMask, then XORs their
 * header fields, payload lengths and payloads into each row. framesMatch hands each packet to
 * insertPacket, which files media into the caller's list and parses FEC packets into fecPackets
 * with the sequence numbers their masks name. attemptRecovery then repeatedly uses any FEC packet
 * missing exactly one member to rebuild that member with recoverPacket. fecPackets persists across
 * framesMatch calls, so FEC packets from earlier batches still count.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.CollectionUtils;
import net.oblerex.Comparison;
import net.oblerex.ListSorter;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

/**
 * ULPFEC (RFC 5109) with one protection level. simulateLoss builds FEC packets over a list of media
 * RTP packets; framesMatch takes received media and FEC packets (MarkedPacket, keyframe meaning
 * FEC, timestamp holding the SSRC) and recovers lost media packets into a list of BufferPackets
 * sorted by sequence number. A FEC packet keeps 12 bytes of room for its RTP header, so its FEC
 * header starts at byte 12.
 */
public class BufferSizes {
	/**
	 * A fixed RTP header with no CSRCs or extensions; media payloads are taken to start at this
	 * offset.
	 */
	private static final int RTP_HEADER = 12;
	/**
	 * The FEC header: E/L/P/X/CC byte, M/PT byte, SN base, TS recovery and length recovery. The
	 * level header (protection length, then mask) follows it.
	 */
	private static final int FEC_HEADER = 10;
	// One FEC packet covers at most 48 sequence numbers (the long mask).
	private static final int MAX_MEDIA = 48;
	/**
	 * After each framesMatch the recovered list is trimmed to its last 96 entries.
	 */
	private static final int MAX_RECOVERED = 2 * MAX_MEDIA;
	// A received packet further than this from the oldest FEC packet, counted in plain numbers,
	// not modulo 65536, shows that packet to be from before a wrap or a restart: it is dropped.
	private static final int STALE_DISTANCE = 0x3FFF;

	// FrameBundle per stored FEC packet: its sequence number, SSRC (timestamp), bytes and the
	// protected sequence numbers (BufferPackets); oldest first.
	private ArrayList fecPackets = new ArrayList();

	/**
	 * Capacity of a PacketBuffer: the largest IP packet.
	 */
	public static int getMaxSize() {
		return 1500;
	}

	/**
	 * Bytes a FEC packet adds in front of the protected payload at most: FEC header, level header
	 * with the long mask.
	 */
	public static int headerSize() {
		// 10 + 2 + 6 = 18 for the long mask; a short-mask packet adds 14.
		return FEC_HEADER + 2 + 6;
	}

	/**
	 * Builds FEC packets for mediaPackets (PacketBuffers holding RTP packets, at most 48 sequence
	 * numbers apart) into fecPackets. The count is mediaCount * protectionFactor / 256, rounded, and
	 * at least one when protectionFactor is above 0. Random masks put each packet in two FEC
	 * packets, Bursty masks interleave the packets over the FEC packets. With unequal protection the
	 * first FEC packet covers only the importantCount first packets.
	 */
	public boolean simulateLoss(ArrayList mediaPackets, int protectionFactor, int importantCount, boolean unequal, SelectionPolicy policy, ArrayList fecPackets) {
		int count = CollectionUtils.size(mediaPackets);
		// Rejects empty or oversized lists, factors outside 0..255, and an important count beyond
		// the list size. In those cases nothing is added.
		if (count == 0 || count > MAX_MEDIA || protectionFactor < 0 || protectionFactor > 255 || importantCount < 0 || importantCount > count) {
			return false;
		}
		// Rounded division by 256: 10 packets at factor 64 give (640 + 128) >> 8 = 3.
		int fecCount = (count * protectionFactor + 128) >> 8;
		// A factor of 0 leaves the count at 0, so the method returns true having built nothing.
		if (fecCount == 0 && protectionFactor > 0) {
			fecCount = 1;
		}
		// The sequence number in RTP bytes 2–3 of the first packet is the SN base, and offsets are
		// taken from it modulo 65536. Numbers 65535 then 1 give offsets 0 and 2. A packet older
		// than the first wraps to a large offset and is rejected.
		int base = BinaryCodec.readUInt16(((PacketBuffer) mediaPackets.get(0)).getData(), 2);
		int[] offsets = new int[count];
		boolean longMask = false;
		for (int i = 0; i < count; i++) {
			offsets[i] = (BinaryCodec.readUInt16(((PacketBuffer) mediaPackets.get(i)).getData(), 2) - base) & 0xFFFF;
			if (offsets[i] >= MAX_MEDIA) {
				return false;
			}
			// One offset of 16 or more makes every FEC packet of this call use the 48-bit mask.
			longMask |= offsets[i] >= 16;
		}
		boolean[][] mask = new boolean[fecCount][count];
		int firstRow = 0;
		// Unequal protection needs at least two rows and an important count strictly inside the
		// list. Otherwise every row is filled over all packets.
		if (unequal && importantCount > 0 && importantCount < count && fecCount > 1) {
			fillMask(mask, 0, 1, importantCount, policy);
			firstRow = 1;
		}
		// The remaining rows cover all packets, important ones included. With 5 packets, 2 rows
		// and Bursty, the rows get {0,2,4} and {1,3}.
		fillMask(mask, firstRow, fecCount - firstRow, count, policy);

		// The payload starts after the RTP room, FEC header, 2-byte protection length and 2- or
		// 6-byte mask: at byte 26 or 30.
		int header = RTP_HEADER + FEC_HEADER + 2 + (longMask ? 6 : 2);
		for (int row = 0; row < fecCount; row++) {
			PacketBuffer fec = new PacketBuffer();
			// Results are XORed straight into this array, which relies on a new PacketBuffer's
			// bytes starting at zero.
			byte[] out = fec.getData();
			int protectionLength = 0;
			int lengthRecovery = 0;
			for (int i = 0; i < count; i++) {
				if (!mask[row][i]) {
					continue;
				}
				PacketBuffer media = (PacketBuffer) mediaPackets.get(i);
				byte[] in = media.getData();
				// The payload length excludes the 12 header bytes, and the longest payload sets
				// the protection length.
				int payloadLength = media.getLength() - RTP_HEADER;
				protectionLength = Math.max(protectionLength, payloadLength);
				lengthRecovery ^= payloadLength;
				// RTP byte 0 (V, P, X, CC) and byte 1 (M, PT) go into FEC bytes 0 and 1; the
				// timestamp, bytes 4–7, goes into TS recovery.
				out[RTP_HEADER] ^= in[0];
				out[RTP_HEADER + 1] ^= in[1];
				for (int b = 4; b < 8; b++) {
					out[RTP_HEADER + b] ^= in[b];
				}
				// A shorter payload XORs as if padded with zeros up to the protection length.
				for (int b = 0; b < payloadLength; b++) {
					out[header + b] ^= in[RTP_HEADER + b];
				}
				// Sets this packet's mask bit, most significant first; offset 10 sets 0x20 in the
				// second mask byte.
				out[RTP_HEADER + FEC_HEADER + 2 + offsets[i] / 8] |= (byte) (0x80 >> (offsets[i] % 8));
			}
			// E is 0, L tells the mask length; P, X and CC stay recovered.
			out[RTP_HEADER] = (byte) ((out[RTP_HEADER] & 0x3F) | (longMask ? 0x40 : 0));
			// Bytes 2–3 are never XORed above, so the base is written plainly.
			BinaryCodec.putUInt16(base, out, RTP_HEADER + 2);
			BinaryCodec.putUInt16(lengthRecovery & 0xFFFF, out, RTP_HEADER + 8);
			BinaryCodec.putUInt16(protectionLength, out, RTP_HEADER + FEC_HEADER);
			// The length covers the header plus the longest protected payload.
			fec.setLength(header + protectionLength);
			// This is the parameter, which hides the field. Built packets go to the caller's list,
			// never into the receive window.
			fecPackets.add(fec);
		}
		return true;
	}

	/**
	 * Bursty puts packet i in row i mod rows. Random adds a second row: (i + 1) mod rows when
	 * there are three or more rows, and row 0 when there are exactly two. With two rows, row 0
	 * covers every packet and row 1 the odd ones. With 3 rows, Random puts packet 0 in rows 0 and
	 * 1, and packet 2 in rows 2 and 0.
	 */
	private static void fillMask(boolean[][] mask, int firstRow, int rows, int packets, SelectionPolicy policy) {
		for (int i = 0; i < packets; i++) {
			mask[firstRow + i % rows][i] = true;
			if (policy == SelectionPolicy.Random && rows > 1) {
				mask[firstRow + (rows > 2 ? (i + 1) % rows : 0)][i] = true;
			}
		}
	}

	/**
	 * Takes every packet out of receivedPackets, adds the media packets to recoveredPackets and
	 * keeps the FEC packets, then recovers what the stored FEC packets allow. False if a FEC packet
	 * was malformed or did not fit its packets.
	 */
	public boolean framesMatch(ArrayList receivedPackets, ArrayList recoveredPackets) {
		boolean success = true;
		while (CollectionUtils.size(receivedPackets) != 0) {
			// Taking from the front keeps arrival order, and the caller's list ends up empty.
			MarkedPacket packet = (MarkedPacket) receivedPackets.get(0);
			CollectionUtils.removeAt(receivedPackets, 0);
			// The &= keeps going after a bad packet, so later packets are still filed.
			success &= insertPacket(packet, recoveredPackets);
		}
		// Recovery runs once per call over the whole window, including FEC packets kept from
		// earlier calls.
		success &= attemptRecovery(recoveredPackets);
		// Entries are removed from the front, the oldest end of the sorted list.
		while (CollectionUtils.size(recoveredPackets) > MAX_RECOVERED) {
			CollectionUtils.removeAt(recoveredPackets, 0);
		}
		return success;
	}

	private boolean insertPacket(MarkedPacket packet, ArrayList recoveredPackets) {
		int sequenceNumber = packet.getSequenceNumber() & 0xFFFF;
		// Only the front FEC packet is compared each time, and front packets are dropped until one
		// is close. Packet 100 against FEC 20000 differs by 19900, above 16383, so that FEC packet
		// goes.
		while (CollectionUtils.size(fecPackets) != 0 && Math.abs(sequenceNumber - ((FrameBundle) fecPackets.get(0)).getSequenceNumber()) > STALE_DISTANCE) {
			CollectionUtils.removeAt(fecPackets, 0);
		}
		// The keyframe flag marks a FEC packet; anything else is media.
		if (!packet.isKeyframe()) {
			// A duplicate sequence number is ignored; the first copy stays.
			if (find(recoveredPackets, sequenceNumber) == null) {
				BufferPacket media = new BufferPacket();
				media.setSequenceNumber(sequenceNumber);
				// Copied, so later changes to the received buffer do not reach the stored one.
				media.setBuffer(copy(packet.getBuffer()));
				recoveredPackets.add(media);
				// Sorted after every insert, so the list stays in the sequence order that the trim
				// in framesMatch relies on.
				ListSorter.sort(recoveredPackets, new CombineOwnerM(this));
			}
			return true;
		}
		// A FEC packet whose sequence number is already stored is ignored.
		if (find(fecPackets, sequenceNumber) != null) {
			return true;
		}
		PacketBuffer buffer = packet.getBuffer();
		byte[] data = buffer.getData();
		// At least the FEC header plus a short level header: 12 + 10 + 4 = 26 bytes.
		if (buffer.getLength() < RTP_HEADER + FEC_HEADER + 4) {
			return false;
		}
		// The L bit picks a 6-byte mask (48 packets) or a 2-byte mask (16 packets).
		boolean longMask = (data[RTP_HEADER] & 0x40) != 0;
		int header = RTP_HEADER + FEC_HEADER + 2 + (longMask ? 6 : 2);
		// The declared protection length must fit inside what was received.
		if (buffer.getLength() < header || header + BinaryCodec.readUInt16(data, RTP_HEADER + FEC_HEADER) > buffer.getLength()) {
			return false;
		}
		FrameBundle fec = new FrameBundle();
		fec.setSequenceNumber(sequenceNumber);
		// The timestamp carries the SSRC, which recoverPacket writes into RTP bytes 8–11.
		fec.setTimestamp(packet.getTimestamp());
		fec.setBuffer(copy(buffer));
		int base = BinaryCodec.readUInt16(data, RTP_HEADER + 2);
		for (int i = 0; i < (longMask ? 48 : 16); i++) {
			// Mask bit i names sequence base + i, wrapping at 65536; base 65530 with bit 10 gives
			// 4.
			if ((data[RTP_HEADER + FEC_HEADER + 2 + i / 8] & (0x80 >> (i % 8))) != 0) {
				BufferPacket protectedPacket = new BufferPacket();
				protectedPacket.setSequenceNumber((base + i) & 0xFFFF);
				fec.getPackets().add(protectedPacket);
			}
		}
		fecPackets.add(fec);
		ListSorter.sort(fecPackets, new CombineOwnerA(this));
		// The window holds at most 48 FEC packets; above that the front one is dropped.
		if (CollectionUtils.size(fecPackets) > MAX_MEDIA) {
			CollectionUtils.removeAt(fecPackets, 0);
		}
		return true;
	}

	/**
	 * Repeats until no FEC packet misses exactly one of its packets; FEC packets with none missing
	 * are dropped, as are those used.
	 */
	private boolean attemptRecovery(ArrayList recoveredPackets) {
		boolean success = true;
		boolean progress = true;
		while (progress) {
			progress = false;
			// The size is read on every step because entries are removed inside the loop.
			for (int f = 0; f < CollectionUtils.size(fecPackets); f++) {
				FrameBundle fec = (FrameBundle) fecPackets.get(f);
				int missing = 0;
				int missingSequence = 0;
				for (Object item : fec.getPackets()) {
					int sequenceNumber = ((BufferPacket) item).getSequenceNumber();
					if (find(recoveredPackets, sequenceNumber) == null) {
						missing++;
						missingSequence = sequenceNumber;
					}
				}
				// With two or more missing, the packet is kept until others arrive or are
				// recovered.
				if (missing > 1) {
					continue;
				}
				CollectionUtils.removeAt(fecPackets, f);
				// Steps back so the entry that moved into slot f is not skipped.
				f--;
				// A failed rebuild still loses this FEC packet, since it was removed first.
				if (missing == 1) {
					BufferPacket recovered = recoverPacket(fec, missingSequence, recoveredPackets);
					if (recovered == null) {
						success = false;
					}
					else {
						recoveredPackets.add(recovered);
						ListSorter.sort(recoveredPackets, new CombineOwnerM(this));
						// A new packet may leave another FEC packet one short, so another pass
						// runs. If A covers {1,2}, B covers {2,3} and only 1 is present, A
						// rebuilds 2 and then B rebuilds 3.
						progress = true;
					}
				}
			}
		}
		return success;
	}

	private BufferPacket recoverPacket(FrameBundle fec, int sequenceNumber, ArrayList recoveredPackets) {
		byte[] data = fec.getBuffer().getData();
		// The mask length is read again from the stored header's L bit.
		int header = RTP_HEADER + FEC_HEADER + 2 + ((data[RTP_HEADER] & 0x40) != 0 ? 6 : 2);
		int protectionLength = BinaryCodec.readUInt16(data, RTP_HEADER + FEC_HEADER);
		// Starts from the length recovery field. Encoded lengths 100 and 80 give 52, and with 80
		// known, 52 ^ 80 = 100.
		int length = BinaryCodec.readUInt16(data, RTP_HEADER + 8);
		PacketBuffer buffer = new PacketBuffer();
		byte[] out = buffer.getData();
		// Starts from the FEC bytes: header bytes 0–1, TS recovery into RTP bytes 4–7, and the
		// protected payload. XOR with each known member then cancels that member out.
		out[0] = data[RTP_HEADER];
		out[1] = data[RTP_HEADER + 1];
		ArrayCopy.copy(data, RTP_HEADER + 4, out, 4, 4);
		ArrayCopy.copy(data, header, out, RTP_HEADER, protectionLength);
		for (Object item : fec.getPackets()) {
			BufferPacket known = (BufferPacket) find(recoveredPackets, ((BufferPacket) item).getSequenceNumber());
			if (known == null) {
				continue;
			}
			byte[] in = known.getBuffer().getData();
			int payloadLength = known.getBuffer().getLength() - RTP_HEADER;
			// A member longer than the protection length cannot have been covered, so recovery
			// fails.
			if (payloadLength > protectionLength) {
				return null;
			}
			length ^= payloadLength;
			out[0] ^= in[0];
			out[1] ^= in[1];
			for (int b = 4; b < 8; b++) {
				out[b] ^= in[b];
			}
			for (int b = 0; b < payloadLength; b++) {
				out[RTP_HEADER + b] ^= in[RTP_HEADER + b];
			}
		}
		// A recovered length above the protection length means the members do not match what was
		// encoded.
		if (length > protectionLength) {
			return null;
		}
		// Forces version 2 in the top two bits and keeps P, X and CC.
		out[0] = (byte) ((out[0] & 0x3F) | 0x80);
		// The sequence number and SSRC are not in the FEC data, so they come from the mask
		// position and the stored timestamp.
		BinaryCodec.putUInt16(sequenceNumber, out, 2);
		BinaryCodec.putUInt32(fec.getTimestamp(), out, 8);
		buffer.setLength(RTP_HEADER + length);
		BufferPacket recovered = new BufferPacket();
		recovered.setSequenceNumber(sequenceNumber);
		recovered.setBuffer(buffer);
		return recovered;
	}

	/**
	 * Copies only the used length into a new buffer.
	 */
	private static PacketBuffer copy(PacketBuffer source) {
		PacketBuffer buffer = new PacketBuffer();
		ArrayCopy.copy(source.getData(), 0, buffer.getData(), 0, source.getLength());
		buffer.setLength(source.getLength());
		return buffer;
	}

	/**
	 * Linear scan over either list; the first match wins.
	 */
	private static PacketBase find(ArrayList packets, int sequenceNumber) {
		for (Object item : packets) {
			if (((PacketBase) item).getSequenceNumber() == sequenceNumber) {
				return (PacketBase) item;
			}
		}
		return null;
	}

	/**
	 * Orders packets by sequence number in 16-bit sequence space: Negative when left is older.
	 */
	static Comparison compareSequenceNumbers(PacketBase left, PacketBase right) {
		int delta = RtpPacket.getSequenceDelta(left.getSequenceNumber(), right.getSequenceNumber());
		// Only the sign of the delta is used.
		return delta < 0 ? Comparison.Negative : (delta > 0 ? Comparison.Positive : Comparison.Equal);
	}
}
