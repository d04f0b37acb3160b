/*
 * Turns an encoded JPEG into RTP packets and rebuilds it from them, using JpegPacket for the
 * fragment headers.
 */
package app.layout;

import net.oblerex.RtpPacket;

public class JpegPacketizer extends BasePacketizer {
    @Override
    public RtpPacket[] packetize(byte[] data, int rate) {
        try {
            JpegPacket[] packets = JpegPacket.split(data);
            RtpPacket[] rtpPackets = new RtpPacket[codec.binary.ByteArrays.length(packets)];
            // All fragments of one frame share a single timestamp, which depacketize uses to keep
            // a frame's fragments together.
            long timestamp = super.getNextTimestamp(rate);
            for (int i = 0; i < codec.binary.ByteArrays.length(packets); i++) {
                JpegPacket packet = packets[i];
                RtpPacket rtpPacket = new RtpPacket(packet.toBytes());
                // Only the last fragment carries the marker. With 3 fragments the markers are
                // false, false, true, and the receiver joins the frame when true arrives.
                rtpPacket.setMarker(i == codec.binary.ByteArrays.length(packets) - 1);
                rtpPacket.setTimestamp(timestamp);
                rtpPackets[i] = rtpPacket;
            }
            return rtpPackets;
        } catch (Exception ex) {
            codec.binary.Log.error("Could not packetize JPEG frame.", ex);
        }
        return null;
    }

    @Override
    public byte[] depacketize(RtpPacket rtpPacket) {
        // A payload too short for the header is dropped without touching the buffered fragments.
        JpegPacket packet = JpegPacket.parseHeader(rtpPacket.getPayload());
        if (packet == null) {
            return null;
        }
        // Fragments pile up until a marker packet arrives. Then all of them are joined in arrival
        // order. A packet with a new timestamp also clears the buffer of an unfinished frame.
        if (rtpPacket.getTimestamp() != lastTimestamp) {
            assembler.clear();
        }
        lastTimestamp = rtpPacket.getTimestamp();
        assembler.add(packet);
        if (rtpPacket.isMarker()) {
            byte[] payload = JpegPacket.concatenate(assembler.getPackets());
            assembler.clear();
            return payload;
        }
        return null;
    }

    /**
     * Holds the fragments of the frame in progress across calls, so one instance must receive the
     * packets of a single stream.
     */
    private PacketAssembler assembler = new PacketAssembler();

    private long lastTimestamp;
}
