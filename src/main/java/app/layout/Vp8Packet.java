package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;

import java.util.ArrayList;

/**
 * Holds one VP8 RTP payload descriptor and its payload. Fields default to false or zero, so a
 * packet built by packetize has only the start-of-partition flag and its payload set.
 */
public class Vp8Packet
{
  private boolean extended;
  private byte keyIndex;
  private boolean keyIndexPresent;
  private boolean layerSync;
  public static int maxPayloadSize = 1050;
  private boolean nonReference;
  private byte partitionIndex;
  private byte[] payload;
  private short pictureId;
  private boolean pictureIdPresent;
  private boolean startOfPartition;
  private byte temporalId;
  private boolean temporalIdPresent;
  private byte tl0PicIdx;
  private boolean tl0PicIdxPresent;
  
  /**
   * Joins payloads in array order. The first pass sums the lengths so the result is allocated once
   * at its exact size. The second pass copies each payload at the running offset. An empty array
   * gives an empty result.
   */
  public static byte[] concatPayloads(Vp8Packet[] paramArrayOfVp8Packet)
  {
    int i = 0;
    Vp8Packet[] localObject = paramArrayOfVp8Packet;
    int j = localObject.length;
    int k = 0;
    for (;;)
    {
      if (k >= j)
      {
        byte[] arrayOfByte = new byte[i];
        int m = 0;
        localObject = paramArrayOfVp8Packet;
        j = localObject.length;
        for (k = 0; k <j; k++)
        {
          Vp8Packet localVp8Packet = localObject[k];
          ArrayCopy.copy(localVp8Packet.getPayload(), 0, arrayOfByte, m, ByteArrays.length(localVp8Packet.getPayload()));
          m += ByteArrays.length(localVp8Packet.getPayload());
        }
        return arrayOfByte;
      }
      Vp8Packet localVp8Packet = (Vp8Packet)localObject[k];
      i += ByteArrays.length(localVp8Packet.getPayload());
      k += 1;
    }
  }
  
  /**
   * The first byte carries X (0x80), N (0x20), S (0x10) and the low four bits of the partition
   * index; all other bits are zero. The extension byte and its fields follow only when extended is
   * set.
   */
  public static byte[] serialize(Vp8Packet paramVp8Packet)
  {
    ByteBuffer localByteBuffer = new ByteBuffer();
    localByteBuffer.append((byte)((paramVp8Packet.isExtended() ? 128 : 0) | (paramVp8Packet.isNonReference() ? 32 : 0) | (paramVp8Packet.isStartOfPartition() ? 16 : 0) | paramVp8Packet.getPartitionIndex() & 0xF));
    if (paramVp8Packet.isExtended())
    {
      localByteBuffer.append((byte)((paramVp8Packet.isPictureIdPresent() ? 128 : 0) | (paramVp8Packet.isTl0PicIdxPresent() ? 64 : 0) | (paramVp8Packet.isTemporalIdPresent() ? 32 : 0) | (paramVp8Packet.isKeyIndexPresent() ? 16 : 0)));
      if (paramVp8Packet.isPictureIdPresent())
      {
        // The M bit (0x80) is always set, so the picture ID always takes two bytes and only 15
        // bits of it survive.
        byte[] arrayOfByte = ArrayCopy.toBytes(paramVp8Packet.getPictureId());
        localByteBuffer.append((byte)(0x80 | arrayOfByte[0] & 0x7F));
        localByteBuffer.append(arrayOfByte[1]);
      }
      if (paramVp8Packet.isTl0PicIdxPresent()) {
        localByteBuffer.append(paramVp8Packet.getTl0PicIdx());
      }
      // Tid, Y and KeyIdx share one byte, written when either T or K is present. A field whose
      // flag is clear is still written with its stored value.
      if ((paramVp8Packet.isTemporalIdPresent()) || (paramVp8Packet.isKeyIndexPresent())) {
        localByteBuffer.append((byte)(paramVp8Packet.getTemporalId() << 6 & 0xC0 | (paramVp8Packet.isLayerSync() ? 32 : 0) | paramVp8Packet.getKeyIndex() & 0x1F));
      }
    }
    localByteBuffer.append(paramVp8Packet.getPayload());
    return localByteBuffer.toArray();
  }
  
  public byte[] toBytes()
  {
    return serialize(this);
  }
  
  public boolean isExtended()
  {
    return this.extended;
  }
  
  /**
   * Width, height and key-frame state read the frame header at the start of the payload. They only
   * mean something on a packet that starts a key frame; otherwise width and height are 0.
   */
  public int getWidth()
  {
    return Vp8Depacketizer.getWidth(getPayload());
  }
  
  public byte getKeyIndex()
  {
    return this.keyIndex;
  }
  
  public boolean isKeyIndexPresent()
  {
    return this.keyIndexPresent;
  }
  
  public boolean isLayerSync()
  {
    return this.layerSync;
  }
  
  public boolean isNonReference()
  {
    return this.nonReference;
  }
  
  public byte getPartitionIndex()
  {
    return this.partitionIndex;
  }
  
  public byte[] getPayload()
  {
    return this.payload;
  }
  
  public short getPictureId()
  {
    return this.pictureId;
  }
  
  public boolean isPictureIdPresent()
  {
    return this.pictureIdPresent;
  }
  
  public boolean isStartOfPartition()
  {
    return this.startOfPartition;
  }
  
  public byte getTemporalId()
  {
    return this.temporalId;
  }
  
  public boolean isTemporalIdPresent()
  {
    return this.temporalIdPresent;
  }
  
  public byte getTl0PicIdx()
  {
    return this.tl0PicIdx;
  }
  
  public boolean isTl0PicIdxPresent()
  {
    return this.tl0PicIdxPresent;
  }
  
  public int getHeight()
  {
    return Vp8Depacketizer.getHeight(getPayload());
  }
  
  public boolean isKeyFrame()
  {
    return Vp8Depacketizer.isKeyFrame(getPayload());
  }
  
  public static Vp8Packet[] packetize(byte[] paramArrayOfByte)
  {
    int m = 0;
    ArrayList localArrayList = new ArrayList();
    // split the frame into chunks of nearly equal size
    int i = (int)Bounds.ceil((double)ByteArrays.length(paramArrayOfByte) / 1049);
    // An empty frame still yields one packet with an empty payload, so the caller always gets a
    // packet to carry the marker.
    if (i == 0) {
      i = 1;
    }
    int k = ByteArrays.length(paramArrayOfByte) / i;
    int n = ByteArrays.length(paramArrayOfByte) - i * k;
    for (int j = 0; j < i; j++)
    {
      int i2 = k;
      // The first n packets absorb the remainder, one extra byte each.
      if (j < n) {
        i2++;
      }
      Vp8Packet localVp8Packet = new Vp8Packet();
      // Only the first packet marks the start of the partition.
      localVp8Packet.setStartOfPartition(j == 0);
      localVp8Packet.setPayload(ArrayCopy.copyOfRange(paramArrayOfByte, m, i2));
      localArrayList.add(localVp8Packet);
      m += i2;
    }
    return (Vp8Packet[])localArrayList.toArray(new Vp8Packet[0]);
  }
  
  /**
   * Returns null for null or empty input, and whenever a flagged field runs past the end.
   * Otherwise the remaining bytes become the payload, which may be empty.
   */
  public static Vp8Packet parse(byte[] paramArrayOfByte)
  {
    int i = 0;
    if (paramArrayOfByte == null) {
      return null;
    }
    int len = ByteArrays.length(paramArrayOfByte);
    if (len < 1) {
      return null;
    }
    Vp8Packet localVp8Packet = new Vp8Packet();
    byte b1 = paramArrayOfByte[i];
    localVp8Packet.setExtended((b1 & 0x80) == 128);
    localVp8Packet.setNonReference((b1 & 0x20) == 32);
    localVp8Packet.setStartOfPartition((b1 & 0x10) == 16);
    localVp8Packet.setPartitionIndex((byte)(b1 & 0xF));
    i++;
    if (localVp8Packet.isExtended())
    {
      if (i >= len) {
        return null;
      }
      byte b2 = paramArrayOfByte[i];
      localVp8Packet.setPictureIdPresent((b2 & 0x80) == 128);
      localVp8Packet.setTl0PicIdxPresent((b2 & 0x40) == 64);
      localVp8Packet.setTemporalIdPresent((b2 & 0x20) == 32);
      localVp8Packet.setKeyIndexPresent((b2 & 0x10) == 16);
      i++;
      if (localVp8Packet.isPictureIdPresent())
      {
        if (i >= len) {
          return null;
        }
        // A set top bit means a two-byte picture ID. That bit is masked off before reading,
        // leaving 15 bits.
        if ((paramArrayOfByte[i] & 0x80) == 128)
        {
          if (i + 2 > len) {
            return null;
          }
          byte[] arrayOfByte = ArrayCopy.copyOfRange(paramArrayOfByte, i, 2);
          arrayOfByte[0] = ((byte)(arrayOfByte[0] & 0x7F));
          localVp8Packet.setPictureId(ArrayCopy.readShort(arrayOfByte, 0));
          i += 2;
        }
        else
        {
          // A clear top bit means a one-byte, 7-bit ID, which is placed in the low byte.
          byte[] arrayOfByte = new byte[2];
          arrayOfByte[1] = paramArrayOfByte[i];
          localVp8Packet.setPictureId(ArrayCopy.readShort(arrayOfByte, 0));
          i++;
        }
      }
      if (localVp8Packet.isTl0PicIdxPresent())
      {
        if (i >= len) {
          return null;
        }
        localVp8Packet.setTl0PicIdx(paramArrayOfByte[i]);
        i++;
      }
      // One shared byte carries Tid, Y and KeyIdx whenever T or K is set.
      if ((localVp8Packet.isTemporalIdPresent()) || (localVp8Packet.isKeyIndexPresent()))
      {
        if (i >= len) {
          return null;
        }
        localVp8Packet.setTemporalId((byte)(paramArrayOfByte[i] >> 6 & 0x3));
        localVp8Packet.setLayerSync((paramArrayOfByte[i] & 0x20) == 32);
        localVp8Packet.setKeyIndex((byte)(paramArrayOfByte[i] & 0x1F));
        i++;
      }
    }
    localVp8Packet.setPayload(ArrayCopy.copyFrom(paramArrayOfByte, i));
    return localVp8Packet;
  }
  
  private void setExtended(boolean paramBoolean)
  {
    this.extended = paramBoolean;
  }
  
  private void setKeyIndex(byte paramByte)
  {
    this.keyIndex = paramByte;
  }
  
  private void setKeyIndexPresent(boolean paramBoolean)
  {
    this.keyIndexPresent = paramBoolean;
  }
  
  private void setLayerSync(boolean paramBoolean)
  {
    this.layerSync = paramBoolean;
  }
  
  private void setNonReference(boolean paramBoolean)
  {
    this.nonReference = paramBoolean;
  }
  
  private void setPartitionIndex(byte paramByte)
  {
    this.partitionIndex = paramByte;
  }
  
  private void setPayload(byte[] paramArrayOfByte)
  {
    this.payload = paramArrayOfByte;
  }
  
  private void setPictureId(short paramShort)
  {
    this.pictureId = paramShort;
  }
  
  private void setPictureIdPresent(boolean paramBoolean)
  {
    this.pictureIdPresent = paramBoolean;
  }
  
  private void setStartOfPartition(boolean paramBoolean)
  {
    this.startOfPartition = paramBoolean;
  }
  
  private void setTemporalId(byte paramByte)
  {
    this.temporalId = paramByte;
  }
  
  private void setTemporalIdPresent(boolean paramBoolean)
  {
    this.temporalIdPresent = paramBoolean;
  }
  
  private void setTl0PicIdx(byte paramByte)
  {
    this.tl0PicIdx = paramByte;
  }
  
  private void setTl0PicIdxPresent(boolean paramBoolean)
  {
    this.tl0PicIdxPresent = paramBoolean;
  }
}
