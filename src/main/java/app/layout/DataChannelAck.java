/*
 * DCEP acknowledgement whose type is 2 and whose serialized form is that single byte. parse
 * ignores its input and returns a new ack.
 */
package app.layout;

class DataChannelAck
  extends DcepMessage
{
  public static byte[] serialize(DataChannelAck ack)
  {
    return new byte[] { ack.getType() };
  }
  
  @Override
  public byte[] toBytes()
  {
    return serialize(this);
  }
  
  public static DataChannelAck parse(byte[] bytes)
  {
    return new DataChannelAck();
  }
  
  public DataChannelAck()
  {
    this.type = 2;
  }
}
