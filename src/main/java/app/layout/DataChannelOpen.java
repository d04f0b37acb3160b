package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.Charsets;
import codec.binary.ByteArrays;

class DataChannelOpen
  extends DcepMessage
{
  private int priority;
  private long reliability;
  private String protocol;
  private byte channelType;
  private String label;
  
  /**
   * Order on the wire: type, channel type, priority, reliability, label length and protocol
   * length, then the label bytes and the protocol bytes.
   */
  public static byte[] serialize(DataChannelOpen paramDataChannelOpen)
  {
    ByteBuffer localByteBuffer = new ByteBuffer();
    localByteBuffer.append(paramDataChannelOpen.getType());
    localByteBuffer.append(paramDataChannelOpen.getChannelType());
    localByteBuffer.append(ArrayCopy.toShortBytes(paramDataChannelOpen.getPriority()));
    localByteBuffer.append(ArrayCopy.toBytes((int)paramDataChannelOpen.getReliability()));
    byte[] arrayOfByte = Charsets.getInstance().encode(paramDataChannelOpen.getLabel());
    byte[] arrayOfByte1 = Charsets.getInstance().encode(paramDataChannelOpen.getProtocol());
    localByteBuffer.append(ArrayCopy.toShortBytes(ByteArrays.length(arrayOfByte)));
    localByteBuffer.append(ArrayCopy.toShortBytes(ByteArrays.length(arrayOfByte1)));
    localByteBuffer.append(arrayOfByte);
    localByteBuffer.append(arrayOfByte1);
    return localByteBuffer.toArray();
  }
  
  @Override
  public byte[] toBytes()
  {
    return serialize(this);
  }
  
  public int getPriority()
  {
    return this.priority;
  }
  
  public byte getChannelType()
  {
    return this.channelType;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public long getReliability()
  {
    return this.reliability;
  }
  
  public String getProtocol()
  {
    return this.protocol;
  }
  
  public static DataChannelOpen parse(byte[] paramArrayOfByte)
  {
    // Short or malformed input gives null instead of throwing.
    try
    {
      byte b = paramArrayOfByte[1];
      int j = ArrayCopy.readUInt16(paramArrayOfByte, 8);
      int i = ArrayCopy.readUInt16(paramArrayOfByte, 10);
      // Adding as long keeps two large lengths from overflowing int and passing the bound check.
      // Negative lengths, or strings running past the array, give null.
      if ((j < 0) || (i < 0) || (12L + j + i > ByteArrays.length(paramArrayOfByte))) {
        return null;
      }
      String str = Charsets.getInstance().decodeRange(paramArrayOfByte, 12, j);
      return new DataChannelOpen(b, str, Charsets.getInstance().decodeRange(paramArrayOfByte, 12 + j, i));
    }
    catch (Exception localException)
    {
      return null;
    }
  }
  
  public void setChannelType(byte paramByte)
  {
    this.channelType = paramByte;
  }
  
  public void setLabel(String paramString)
  {
    this.label = paramString;
  }
  
  /**
   * Type 3 marks an open message. Priority starts at 256 and reliability at 0.
   */
  public DataChannelOpen(byte paramByte, String paramString1, String paramString2)
  {
    this.protocol = paramString2;
    this.type = 3;
    this.channelType = paramByte;
    setLabel(paramString1);
    this.priority = 256;
    this.reliability = 0L;
  }
  
  public DataChannelOpen(byte paramByte)
  {
    // Label and protocol default to empty strings.
    this(paramByte, "", "");
  }
}
