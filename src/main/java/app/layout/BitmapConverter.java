package app.layout;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapConverter
{
  public static VideoFrame bitmapToFrame(Bitmap paramBitmap)
  {
    int j = paramBitmap.getWidth();
    int i = paramBitmap.getHeight();
    // The buffer is sized by row bytes, not width, so any row padding is copied too. The frame is
    // labelled ARGB whatever the bitmap's config.
    ByteBuffer localByteBuffer = ByteBuffer.allocate(paramBitmap.getRowBytes() * i);
    paramBitmap.copyPixelsToBuffer(localByteBuffer);
    // copyPixelsToBuffer leaves the position at the end, so rewind before reading the bytes out.
    localByteBuffer.rewind();
    byte[] arrayOfByte = new byte[localByteBuffer.remaining()];
    localByteBuffer.get(arrayOfByte);
    return new VideoFrame(j, i, new FrameBuffer(arrayOfByte, 0, arrayOfByte.length), PixelFormat.ARGB);
  }
  
  public static Bitmap frameToBitmap(VideoFrame paramVideoFrame)
  {
    int j = paramVideoFrame.getWidth();
    int i = paramVideoFrame.getHeight();
    FrameBuffer localFrameBuffer = paramVideoFrame.getFirstPlane();
    byte[] arrayOfByte = localFrameBuffer.getData();
    int n = localFrameBuffer.getOffset();
    int m = localFrameBuffer.getLength();
    if (localFrameBuffer.getStride() == 0) {
      int k = j * 3;
    }
    // Only ARGB frames are converted; any other format returns null.
    if (paramVideoFrame.getPixelFormat() == PixelFormat.ARGB)
    {
      // Four bytes per pixel, so 640x480 needs 1,228,800 bytes. put throws if the plane holds more
      // than that.
      ByteBuffer localByteBuffer = ByteBuffer.allocate(j * i * 4);
      localByteBuffer.put(arrayOfByte, n, m);
      // Rewind before copyPixelsFromBuffer, which reads from the current position.
      localByteBuffer.rewind();
      Bitmap localBitmap = Bitmap.createBitmap(j, i, Bitmap.Config.ARGB_8888);
      localBitmap.copyPixelsFromBuffer(localByteBuffer);
      return localBitmap;
    }
    return null;
  }
}
