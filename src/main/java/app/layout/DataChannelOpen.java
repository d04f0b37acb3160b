/*
 * DCEP open message holding channel type, priority, reliability, label and protocol. serialize
 * writes a 12-byte header, followed by the label bytes and then the protocol bytes. The header
 * holds the type, the channel type, a 2-byte priority, a 4-byte reliability, and the 2-byte label
 * and protocol lengths. parse reads back only the channel type, label and protocol, so priority
 * and reliability take the constructor defaults.
 */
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
  
  public static byte[] serialize(DataChannelOpen message)
  {
    ByteBuffer buffer = new ByteBuffer();
    buffer.append(message.getType());
    buffer.append(message.getChannelType());
    buffer.append(ArrayCopy.toShortBytes(message.getPriority()));
    // Reliability is cast to int so that it fills exactly four bytes.
    buffer.append(ArrayCopy.toBytes((int)message.getReliability()));
    byte[] labelBytes = Charsets.getInstance().encode(message.getLabel());
    byte[] protocolBytes = Charsets.getInstance().encode(message.getProtocol());
    // Example: a label that encodes to 4 bytes and an empty protocol give lengths 4 and 0, and a
    // 16-byte message in total.
    buffer.append(ArrayCopy.toShortBytes(ByteArrays.length(labelBytes)));
    buffer.append(ArrayCopy.toShortBytes(ByteArrays.length(protocolBytes)));
    buffer.append(labelBytes);
    buffer.append(protocolBytes);
    return buffer.toArray();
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
  
  public static DataChannelOpen parse(byte[] bytes)
  {
    try
    {
      byte channelType = bytes[1];
      int labelLength = ArrayCopy.readUInt16(bytes, 8);
      int protocolLength = ArrayCopy.readUInt16(bytes, 10);
      // The sum is computed as a long, so it cannot overflow. Any input shorter than 12 bytes
      // gives null, either through an exception or through this check. Example: lengths 4 and 0
      // need at least 16 bytes.
      if ((labelLength < 0) || (protocolLength < 0) || (12L + labelLength + protocolLength > ByteArrays.length(bytes))) {
        return null;
      }
      String label = Charsets.getInstance().decodeRange(bytes, 12, labelLength);
      // The protocol starts right after the label, at 12 plus the label length.
      return new DataChannelOpen(channelType, label, Charsets.getInstance().decodeRange(bytes, 12 + labelLength, protocolLength));
    }
    catch (Exception ex)
    {
      return null;
    }
  }
  
  public void setChannelType(byte channelType)
  {
    this.channelType = channelType;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public DataChannelOpen(byte channelType, String label, String protocol)
  {
    this.protocol = protocol;
    this.type = 3;
    this.channelType = channelType;
    setLabel(label);
    // Defaults are priority 256 and reliability 0. parse relies on them because it does not read
    // those fields.
    this.priority = 256;
    this.reliability = 0L;
  }
  
  public DataChannelOpen(byte channelType)
  {
    this(channelType, "", "");
  }
}
