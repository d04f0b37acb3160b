/*
 * Converts between VP8 frames and RTP packets. depacketize feeds packets into a frame cache and,
 * each time a frame completes, tracks whether packets were lost. A key frame clears the discarded
 * flag, while a non-key frame evicts leftover packets from the cache and sets the flag if any were
 * evicted. packetize splits a frame through Vp8Packet and wraps each piece in an RTP packet.
 * Static helpers read key-frame status and dimensions from the frame bytes.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import net.oblerex.RtpPacket;

public class Vp8Depacketizer
  extends BasePacketizer
{
  @Override
  public byte[] depacketize(RtpPacket packet)
  {
    // A null result from the cache is returned unchanged.
    byte[] frame = this.reassembler.assembleFrame(packet);
    if (frame != null)
    {
      if (isKeyFrame(frame))
      {
        setDiscarded(false);
        return frame;
      }
      // Eviction runs only after a non-key frame completes. Once set, the flag stays set until the
      // next key frame.
      int evictedCount = this.reassembler.evictCompleteFrames();
      if (evictedCount > 0)
      {
        Log.info("{0} VP8 packet(s) could not be reassembled and were discarded.", new String[] { IntegerFormatter.format(Integer.valueOf(evictedCount)) });
        setDiscarded(true);
      }
    }
    return frame;
  }
  
  private static int readDimension(byte[] frame, boolean isHeight)
  {
    if ((isKeyFrame(frame)) && (ByteArrays.length(frame) >= 10))
    {
      // Width is read from bytes 6 and 7, and height from bytes 8 and 9. Example: bytes 0x80 and
      // 0x02 give scale code 0 and a size of 2 * 256 + 128 = 640.
      int offset = isHeight ? 8 : 6;
      // the top two bits select the scaling factor
      int scaleCode = frame[(offset + 1)] >> 6 & 0x3;
      int sizeHighBits = frame[(offset + 1)] & 0x3F;
      int size = sizeHighBits * 256 + (frame[offset] & 0xFF);
      if (scaleCode == 0) {
        return size / 1;
      }
      if (scaleCode == 1) {
        return size * 2 / 1;
      }
      if (scaleCode == 2) {
        return size * 5 / 4;
      }
      if (scaleCode == 3) {
        size = size * 5 / 3;
      }
      return size;
    }
    // Non-key frames and frames shorter than 10 bytes give 0.
    return 0;
  }
  
  public static int getWidth(byte[] frame)
  {
    return readDimension(frame, false);
  }
  
  public boolean isDiscarded()
  {
    return this.discarded;
  }
  
  public static int getHeight(byte[] frame)
  {
    return readDimension(frame, true);
  }
  
  public static boolean isKeyFrame(byte[] frame)
  {
    // Requires at least 10 bytes, bit 0 of the first byte clear, and a fixed three-byte sequence
    // in bytes 3 to 5.
    return (frame != null) && (ByteArrays.length(frame) >= 10) && ((frame[0] & 0x1) == 0) && (frame[3] == ArrayCopy.toByte(157)) && (frame[4] == ArrayCopy.toByte(1)) && (frame[5] == ArrayCopy.toByte(42));
  }
  
  @Override
  public RtpPacket[] packetize(byte[] frame, int clockRate)
  {
    try
    {
      Vp8Packet[] vp8Packets = Vp8Packet.packetize(frame);
      RtpPacket[] rtpPackets = new RtpPacket[ByteArrays.length(vp8Packets)];
      // One timestamp is taken per frame and shared by all of its packets.
      long timestamp = super.getTimestamp(clockRate);
      for (int i = 0; i < ByteArrays.length(vp8Packets); i++)
      {
        Vp8Packet vp8Packet = vp8Packets[i];
        // Each RTP payload is a one-byte descriptor plus data, because Vp8Packet.packetize sets no
        // extended fields. The descriptor is 0x10 for the first packet and 0x00 for the rest.
        RtpPacket rtpPacket = new RtpPacket(vp8Packet.toBytes());
        // Example: three packets get markers false, false and true.
        rtpPacket.setMarker(i == ByteArrays.length(vp8Packets) - 1);
        rtpPacket.setTimestamp(timestamp);
        rtpPackets[i] = rtpPacket;
      }
      return rtpPackets;
    }
    catch (Exception ex)
    {
      Log.error("Could not packetize VP8 frame.", ex);
      return null;
    }
  }
  
  private void setDiscarded(boolean discarded)
  {
    this.discarded = discarded;
  }
  
  private FrameCache reassembler = new FrameCache();
  private boolean discarded;
}
