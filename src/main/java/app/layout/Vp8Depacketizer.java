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
  public byte[] depacketize(RtpPacket paramRtpPacket)
  {
    // assembleFrame returns null until a whole frame is available, and that null passes straight
    // through to the caller.
    byte[] arrayOfByte = this.reassembler.assembleFrame(paramRtpPacket);
    if (arrayOfByte != null)
    {
      // A key frame clears the discarded flag and skips eviction. The flag stays set across
      // non-key frames until the next key frame arrives.
      if (isKeyFrame(arrayOfByte))
      {
        setDiscarded(false);
        return arrayOfByte;
      }
      // For other frames, any packets evicted from the reassembler are logged and mark the stream
      // as discarded. The frame itself is still returned.
      int i = this.reassembler.evictCompleteFrames();
      if (i > 0)
      {
        Log.info("{0} VP8 packet(s) could not be reassembled and were discarded.", new String[] { IntegerFormatter.format(Integer.valueOf(i)) });
        setDiscarded(true);
      }
    }
    return arrayOfByte;
  }
  
  private static int readDimension(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    // Returns 0 for anything isKeyFrame rejects.
    if ((isKeyFrame(paramArrayOfByte)) && (ByteArrays.length(paramArrayOfByte) >= 10))
    {
      int i = paramBoolean ? 8 : 6;
      // the top two bits select the scaling factor
      int j = paramArrayOfByte[(i + 1)] >> 6 & 0x3;
      int k = paramArrayOfByte[(i + 1)] & 0x3F;
      int m = k * 256 + (paramArrayOfByte[i] & 0xFF);
      int n = j;
      if (n == 0) {
        return m / 1;
      }
      if (n == 1) {
        return m * 2 / 1;
      }
      if (n == 2) {
        return m * 5 / 4;
      }
      if (n == 3) {
        m = m * 5 / 3;
      }
      return m;
    }
    return 0;
  }
  
  public static int getWidth(byte[] paramArrayOfByte)
  {
    return readDimension(paramArrayOfByte, false);
  }
  
  public boolean isDiscarded()
  {
    return this.discarded;
  }
  
  public static int getHeight(byte[] paramArrayOfByte)
  {
    return readDimension(paramArrayOfByte, true);
  }
  
  public static boolean isKeyFrame(byte[] paramArrayOfByte)
  {
    // Needs at least 10 bytes, a clear low bit in byte 0 (key frame) and the three fixed bytes at
    // offsets 3 to 5. Null yields false.
    return (paramArrayOfByte != null) && (ByteArrays.length(paramArrayOfByte) >= 10) && ((paramArrayOfByte[0] & 0x1) == 0) && (paramArrayOfByte[3] == ArrayCopy.toByte(157)) && (paramArrayOfByte[4] == ArrayCopy.toByte(1)) && (paramArrayOfByte[5] == ArrayCopy.toByte(42));
  }
  
  @Override
  public RtpPacket[] packetize(byte[] paramArrayOfByte, int paramInt)
  {
    try
    {
      Vp8Packet[] arrayOfVp8Packet = Vp8Packet.packetize(paramArrayOfByte);
      RtpPacket[] arrayOfRtpPacket = new RtpPacket[ByteArrays.length(arrayOfVp8Packet)];
      long l = super.getTimestamp(paramInt);
      for (int i = 0; i < ByteArrays.length(arrayOfVp8Packet); i++)
      {
        Vp8Packet localVp8Packet = arrayOfVp8Packet[i];
        RtpPacket localRtpPacket = new RtpPacket(localVp8Packet.toBytes());
        // Only the last packet of the frame carries the marker, and all packets share one
        // timestamp.
        localRtpPacket.setMarker(i == ByteArrays.length(arrayOfVp8Packet) - 1);
        localRtpPacket.setTimestamp(l);
        arrayOfRtpPacket[i] = localRtpPacket;
      }
      return arrayOfRtpPacket;
    }
    catch (Exception localException)
    {
      // Any failure returns null rather than a partial packet array.
      Log.error("Could not packetize VP8 frame.", localException);
      return null;
    }
  }
  
  private void setDiscarded(boolean paramBoolean)
  {
    this.discarded = paramBoolean;
  }
  
  private FrameCache reassembler = new FrameCache();
  private boolean discarded;
}
