package app.layout;

import codec.binary.ByteArrays;
import codec.binary.Log;

abstract class DcepMessage
{
  byte type;
  
  public abstract byte[] toBytes();
  
  public byte getType()
  {
    return this.type;
  }
  
  /**
   * Copies the bytes from offset onward, then dispatches on the first byte: 3 is an open, 2 is
   * an ACK. An offset outside the array is logged and gives null. Empty or unknown messages also
   * give null.
   */
  public static DcepMessage parse(byte[] data, int offset)
  {
    byte[] message;
    try
    {
      message = new byte[ByteArrays.length(data) - offset];
      for (int i = 0; i < ByteArrays.length(message); i++) {
        message[i] = data[(offset + i)];
      }
    }
    catch (Exception ex)
    {
      Log.error("WebRTC: could not read DCEP message");
      return null;
    }
    if (ByteArrays.length(message) == 0) {
      return null;
    }
    if (message[0] == 3) {
      return DataChannelOpen.parse(message);
    }
    if (message[0] == 2) {
      return DataChannelAck.parse(message);
    }
    return null;
  }
  
  protected DcepMessage() {}
}
