/*
 * Models the VP8 payload descriptor that precedes each chunk of a VP8 frame carried in RTP.
 * packetize splits a frame into chunks and sets only the start-of-partition bit, on the first
 * chunk. serialize writes the descriptor bits followed by the payload, and parse reads them back,
 * returning null when a declared field runs past the end. concatPayloads joins the payloads of a
 * packet sequence, and the width, height and key-frame queries apply Vp8Depacketizer to the
 * payload.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;

import java.util.ArrayList;

public class Vp8Packet
{
  /**
   * When set, a second descriptor byte carries the presence flags for the optional fields below.
   */
  private boolean extended;
  private byte keyIndex;
  private boolean keyIndexPresent;
  private boolean layerSync;
  public static int maxPayloadSize = 1050;
  private boolean nonReference;
  private byte partitionIndex;
  private byte[] payload;
  /**
   * Holds the picture ID without its flag bit: parse clears that bit and serialize sets it.
   */
  private short pictureId;
  private boolean pictureIdPresent;
  private boolean startOfPartition;
  private byte temporalId;
  private boolean temporalIdPresent;
  private byte tl0PicIdx;
  private boolean tl0PicIdxPresent;
  
  public static byte[] concatPayloads(Vp8Packet[] packets)
  {
    // Two passes over the same array: the first sums the payload lengths, the second copies the
    // payloads in order. An empty array gives an empty result.
    int totalLength = 0;
    int packetCount = packets.length;
    int k = 0;
    for (;;)
    {
      if (k >= packetCount)
      {
        byte[] joined = new byte[totalLength];
        int offset = 0;
        // offset marks where the next payload starts. Example: payloads of 3 and 5 bytes land at
        // positions 0 and 3 of an 8-byte array.
        for (k = 0; k <packetCount; k++)
        {
          Vp8Packet packet = packets[k];
          ArrayCopy.copy(packet.getPayload(), 0, joined, offset, ByteArrays.length(packet.getPayload()));
          offset += ByteArrays.length(packet.getPayload());
        }
        return joined;
      }
      Vp8Packet packet = packets[k];
      totalLength += ByteArrays.length(packet.getPayload());
      k += 1;
    }
  }
  
  public static byte[] serialize(Vp8Packet packet)
  {
    ByteBuffer buffer = new ByteBuffer();
    // First-byte bits are 0x80 extended, 0x20 non-reference, 0x10 start of partition, and the low
    // four bits hold the partition index. Example: a non-extended first packet of partition 0
    // gives 0x10.
    buffer.append((byte)((packet.isExtended() ? 128 : 0) | (packet.isNonReference() ? 32 : 0) | (packet.isStartOfPartition() ? 16 : 0) | packet.getPartitionIndex() & 0xF));
    if (packet.isExtended())
    {
      // Presence flags are 0x80 picture ID, 0x40 tl0PicIdx, 0x20 temporal ID and 0x10 key index.
      buffer.append((byte)((packet.isPictureIdPresent() ? 128 : 0) | (packet.isTl0PicIdxPresent() ? 64 : 0) | (packet.isTemporalIdPresent() ? 32 : 0) | (packet.isKeyIndexPresent() ? 16 : 0)));
      if (packet.isPictureIdPresent())
      {
        // The picture ID is always written in the two-byte form with the high bit of the first
        // byte set, so parse takes its two-byte branch when reading it back.
        byte[] pictureIdBytes = ArrayCopy.toBytes(packet.getPictureId());
        buffer.append((byte)(0x80 | pictureIdBytes[0] & 0x7F));
        buffer.append(pictureIdBytes[1]);
      }
      if (packet.isTl0PicIdxPresent()) {
        buffer.append(packet.getTl0PicIdx());
      }
      if ((packet.isTemporalIdPresent()) || (packet.isKeyIndexPresent())) {
        // Temporal ID and key index share one byte, written when either flag is present: temporal
        // ID in bits 7 to 6, 0x20 for layer sync, and key index in the low five bits. Example:
        // temporal ID 2, layer sync on and key index 3 give 0x80 | 0x20 | 0x03 = 0xA3.
        buffer.append((byte)(packet.getTemporalId() << 6 & 0xC0 | (packet.isLayerSync() ? 32 : 0) | packet.getKeyIndex() & 0x1F));
      }
    }
    // The payload follows the descriptor without any length field.
    buffer.append(packet.getPayload());
    return buffer.toArray();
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
   * Dimensions and key-frame status come from the payload, so they are non-zero or true only when
   * the payload begins a key frame.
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
  
  public static Vp8Packet[] packetize(byte[] frame)
  {
    int offset = 0;
    ArrayList packets = new ArrayList();
    // split the frame into chunks of nearly equal size
    int packetCount = (int)Bounds.ceil((double)ByteArrays.length(frame) / 1049);
    // An empty frame yields a count of 0, which is raised to 1 so that one packet with an empty
    // payload is still produced.
    if (packetCount == 0) {
      packetCount = 1;
    }
    // Example: 2500 bytes gives ceil(2500 / 1049) = 3 packets, baseSize 833 and remainder 1, so
    // the payload sizes are 834, 833 and 833.
    int baseSize = ByteArrays.length(frame) / packetCount;
    int remainder = ByteArrays.length(frame) - packetCount * baseSize;
    for (int j = 0; j < packetCount; j++)
    {
      int payloadSize = baseSize;
      // Each of the first remainder packets takes one extra byte.
      if (j < remainder) {
        payloadSize++;
      }
      Vp8Packet packet = new Vp8Packet();
      // Only the first chunk marks a partition start, and no extended fields are set on any chunk.
      packet.setStartOfPartition(j == 0);
      // The third argument is used as a length here, and offset advances by that length after each
      // chunk.
      packet.setPayload(ArrayCopy.copyOfRange(frame, offset, payloadSize));
      packets.add(packet);
      offset += payloadSize;
    }
    return (Vp8Packet[])packets.toArray(new Vp8Packet[0]);
  }
  
  public static Vp8Packet parse(byte[] bytes)
  {
    int position = 0;
    // Null or empty input gives null.
    if (bytes == null) {
      return null;
    }
    int length = ByteArrays.length(bytes);
    if (length < 1) {
      return null;
    }
    Vp8Packet packet = new Vp8Packet();
    byte firstByte = bytes[position];
    // Bit 0x40 of the first byte is neither read here nor written by serialize. Example: 0x90
    // parses as extended and start of partition, with partition index 0.
    packet.setExtended((firstByte & 0x80) == 128);
    packet.setNonReference((firstByte & 0x20) == 32);
    packet.setStartOfPartition((firstByte & 0x10) == 16);
    packet.setPartitionIndex((byte)(firstByte & 0xF));
    position++;
    if (packet.isExtended())
    {
      // Each optional field checks that its byte exists and returns null if it does not.
      if (position >= length) {
        return null;
      }
      byte extensionByte = bytes[position];
      packet.setPictureIdPresent((extensionByte & 0x80) == 128);
      packet.setTl0PicIdxPresent((extensionByte & 0x40) == 64);
      packet.setTemporalIdPresent((extensionByte & 0x20) == 32);
      packet.setKeyIndexPresent((extensionByte & 0x10) == 16);
      position++;
      if (packet.isPictureIdPresent())
      {
        if (position >= length) {
          return null;
        }
        // A set high bit selects the two-byte picture ID, and that bit is masked off before the
        // value is read.
        if ((bytes[position] & 0x80) == 128)
        {
          // Example: at position 2 of a 3-byte array, 2 + 2 > 3, so the packet is rejected.
          if (position + 2 > length) {
            return null;
          }
          byte[] pictureIdBytes = ArrayCopy.copyOfRange(bytes, position, 2);
          pictureIdBytes[0] = ((byte)(pictureIdBytes[0] & 0x7F));
          packet.setPictureId(ArrayCopy.readShort(pictureIdBytes, 0));
          position += 2;
        }
        else
        {
          // In the one-byte form the byte is placed at index 1 of a zeroed two-byte array before
          // reading.
          byte[] pictureIdBytes = new byte[2];
          pictureIdBytes[1] = bytes[position];
          packet.setPictureId(ArrayCopy.readShort(pictureIdBytes, 0));
          position++;
        }
      }
      if (packet.isTl0PicIdxPresent())
      {
        if (position >= length) {
          return null;
        }
        packet.setTl0PicIdx(bytes[position]);
        position++;
      }
      if ((packet.isTemporalIdPresent()) || (packet.isKeyIndexPresent()))
      {
        if (position >= length) {
          return null;
        }
        // Mirrors serialize: bits 7 to 6 hold the temporal ID, 0x20 is layer sync, and the low
        // five bits hold the key index. Example: 0xA3 gives 2, true and 3.
        packet.setTemporalId((byte)(bytes[position] >> 6 & 0x3));
        packet.setLayerSync((bytes[position] & 0x20) == 32);
        packet.setKeyIndex((byte)(bytes[position] & 0x1F));
        position++;
      }
    }
    // The rest of the array becomes the payload. It is empty when the descriptor fills the whole
    // input.
    packet.setPayload(ArrayCopy.copyFrom(bytes, position));
    return packet;
  }
  
  private void setExtended(boolean extended)
  {
    this.extended = extended;
  }
  
  private void setKeyIndex(byte keyIndex)
  {
    this.keyIndex = keyIndex;
  }
  
  private void setKeyIndexPresent(boolean keyIndexPresent)
  {
    this.keyIndexPresent = keyIndexPresent;
  }
  
  private void setLayerSync(boolean layerSync)
  {
    this.layerSync = layerSync;
  }
  
  private void setNonReference(boolean nonReference)
  {
    this.nonReference = nonReference;
  }
  
  private void setPartitionIndex(byte partitionIndex)
  {
    this.partitionIndex = partitionIndex;
  }
  
  private void setPayload(byte[] payload)
  {
    this.payload = payload;
  }
  
  private void setPictureId(short pictureId)
  {
    this.pictureId = pictureId;
  }
  
  private void setPictureIdPresent(boolean pictureIdPresent)
  {
    this.pictureIdPresent = pictureIdPresent;
  }
  
  private void setStartOfPartition(boolean startOfPartition)
  {
    this.startOfPartition = startOfPartition;
  }
  
  private void setTemporalId(byte temporalId)
  {
    this.temporalId = temporalId;
  }
  
  private void setTemporalIdPresent(boolean temporalIdPresent)
  {
    this.temporalIdPresent = temporalIdPresent;
  }
  
  private void setTl0PicIdx(byte tl0PicIdx)
  {
    this.tl0PicIdx = tl0PicIdx;
  }
  
  private void setTl0PicIdxPresent(boolean tl0PicIdxPresent)
  {
    this.tl0PicIdxPresent = tl0PicIdxPresent;
  }
}
