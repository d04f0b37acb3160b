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
   * Copies the bytes from paramInt onward, then dispatches on the first byte: 3 is an open, 2 is
   * an ACK. An offset outside the array is logged and gives null. Empty or unknown messages also
   * give null.
   */
  public static DcepMessage parse(byte[] paramArrayOfByte, int paramInt)
  {
    byte[] arrayOfByte;
    try
    {
      arrayOfByte = new byte[ByteArrays.length(paramArrayOfByte) - paramInt];
      for (int i = 0; i < ByteArrays.length(arrayOfByte); i++) {
        arrayOfByte[i] = paramArrayOfByte[(paramInt + i)];
      }
    }
    catch (Exception localException)
    {
      Log.error("WebRTC: could not read DCEP message");
      return null;
    }
    if (ByteArrays.length(arrayOfByte) == 0) {
      return null;
    }
    if (arrayOfByte[0] == 3) {
      return DataChannelOpen.parse(arrayOfByte);
    }
    if (arrayOfByte[0] == 2) {
      return DataChannelAck.parse(arrayOfByte);
    }
    return null;
  }
  
  protected DcepMessage() {}
}
