/*
 * Splits an encoded JPEG into payload fragments, each with an eight-byte header, and joins
 * fragment payloads back together. split cuts the data into near-equal parts. toBytes writes the
 * header fields and then the payload, and parseHeader reads the same eight bytes back in the same
 * order. Width and height travel as byte counts but are kept in bits, so they are multiplied or
 * divided by 8 on the way.
 */
package app.layout;

import java.util.ArrayList;

public class JpegPacket {

    public static int MAX_PAYLOAD_SIZE = 1050;

    /**
     * Payload lengths are summed first so the result is allocated once. The payloads are then
     * copied in array order, so the array order is the byte order.
     */
    public static byte[] concatenate(JpegPacket[] packets) {
        int payloadSize = 0;
        for (JpegPacket packet : packets) {
            payloadSize += codec.binary.ByteArrays.length(packet.getPayload());
        }
        byte[] payload = new byte[payloadSize];
        int offset = 0;
        for (JpegPacket packet : packets) {
            codec.binary.ArrayCopy.copy(packet.getPayload(), 0, payload, offset, codec.binary.ByteArrays.length(packet.getPayload()));
            offset += codec.binary.ByteArrays.length(packet.getPayload());
        }
        return payload;
    }

    public byte[] toBytes() {
        codec.binary.ByteBuffer buffer = new codec.binary.ByteBuffer();
        buffer.writeByte(this.getChannel());
        // Only elements 1 to 3 of the four-byte stream ID are written. This gives the 24-bit field
        // that parseHeader reads back with a zero byte in front.
        byte[] streamIdBuffer = codec.binary.ArrayCopy.toBytes2(this.getStreamId());
        buffer.writeByte(streamIdBuffer[1]);
        buffer.writeByte(streamIdBuffer[2]);
        buffer.writeByte(streamIdBuffer[3]);
        buffer.writeByte(this.getLayer());
        buffer.writeByte(this.getFrameType());
        // Height comes before width here, matching the order in which parseHeader reads them.
        buffer.writeByte(this.getHeightBytes());
        buffer.writeByte(this.getWidthBytes());
        buffer.writeBytes(this.getPayload());
        return buffer.toArray();
    }

    public int getStreamId() {
        return streamId;
    }

    public int getWidthBits() {
        return widthBits;
    }

    public byte getWidthBytes() {
        // The quotient must fit a signed byte, so only widths up to 1016 bits survive the trip. A
        // width that isn't a multiple of 8 loses the remainder: 20 bits becomes 2 and parses back
        // as 16.
        return (byte) (this.getWidthBits() / 8);
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getFrameType() {
        return frameType;
    }

    public byte getLayer() {
        return layer;
    }

    public byte getChannel() {
        return channel;
    }

    public int getHeightBits() {
        return heightBits;
    }

    public byte getHeightBytes() {
        return (byte) (this.getHeightBits() / 8);
    }

    public static JpegPacket[] split(byte[] data) {
        ArrayList<JpegPacket> packets = new ArrayList<JpegPacket>();
        // Each fragment holds at most 1049 bytes, and the bytes left over go one each to the first
        // fragments. For 2500 bytes: 3 fragments, a base size of 833, 1 byte left over, so the
        // sizes are 834, 833 and 833. Empty data gives a count of 0, and the division below throws
        // ArithmeticException.
        int packetCount = (int) codec.binary.Bounds.ceil((double) codec.binary.ByteArrays.length(data) / 1049);
        int packetSize = codec.binary.ByteArrays.length(data) / packetCount;
        int remainingBytes = codec.binary.ByteArrays.length(data) - (packetCount * packetSize);
        int offset = 0;
        for (int i = 0; i < packetCount; i++) {
            int currentPacketSize = packetSize;
            if (i < remainingBytes) {
                currentPacketSize++;
            }
            JpegPacket packet = new JpegPacket();
            packet.setLayer(defaultLayer);
            packet.setChannel(defaultChannel);
            packet.setFrameType(defaultFrameType);
            // Every fragment carries zero height and width, so these header bytes hold no image
            // size.
            packet.setHeightBits(0);
            packet.setWidthBits(0);
            // The stream ID holds the fragment's byte offset into the whole image, and only its
            // low 24 bits go on the wire.
            packet.setStreamId(offset);
            packet.setPayload(codec.binary.ArrayCopy.copyOfRange(data, offset, currentPacketSize));
            packets.add(packet);
            offset += currentPacketSize;
        }
        return packets.toArray(new JpegPacket[0]);
    }

    public static JpegPacket parseHeader(byte[] data) {
        // Anything shorter than the eight header bytes yields null.
        if (data == null || data.length < 8) {
            return null;
        }
        JpegPacket packet = new JpegPacket();
        // Fields are read in the order toBytes writes them. The three stream ID bytes get a zero
        // byte in front to make the four bytes that the int read takes.
        int offset = 0;
        /* Channel(byte) */
        packet.setChannel(data[offset++]);
        /* StreamID(A_int24) */
        int streamId = codec.binary.ArrayCopy.readIntTruncated(new byte[]{0, data[offset++], data[offset++], data[offset++]}, 0);
        packet.setStreamId(streamId);
        /* Layer */
        packet.setLayer(data[offset++]);
        /* FrameType */
        packet.setFrameType(data[offset++]);
        /* HeightBytes */
        packet.syncHeightBits(data[offset++]);
        /* WidthBytes */
        packet.syncWidthBits(data[offset++]);
        /* Payload */
        packet.setPayload(codec.binary.ArrayCopy.copyFrom(data, offset));
        return packet;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setWidthBits(int widthBits) {
        this.widthBits = widthBits;
    }

    /**
     * Wire bytes are signed, so values from 0x80 up come back negative: 0x90 is -112 and gives
     * -896 bits.
     */
    public void syncWidthBits(byte widthBytes) {
        this.setWidthBits((int) widthBytes * 8);
    }

    /**
     * Private, so a payload is set only by split or parseHeader.
     */
    private void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setHeightBits(int heightBits) {
        this.heightBits = heightBits;
    }

    public void syncHeightBits(byte heightBytes) {
        this.setHeightBits((int) heightBytes * 8);
    }

    /**
     * Stamped into every fragment that split creates.
     */
    private static byte defaultLayer = 0x0001;
    private static byte defaultChannel = 0x0000;
    private static byte defaultFrameType = 0x0032;
    private int streamId;
    private byte channel;
    private byte frameType;
    private int widthBits;
    private byte layer;
    private int heightBits;
    private byte[] payload;
}
