/*
 * Converts between Android bitmaps and VideoFrame objects by copying raw pixel bytes in each
 * direction. Only frames tagged ARGB can be turned back into a bitmap; other formats give null.
 */
package app.layout;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapConverter
{
  public static VideoFrame bitmapToFrame(Bitmap bitmap)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // The size is based on row bytes, so any row padding is carried into the frame data.
    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
    bitmap.copyPixelsToBuffer(buffer);
    // copyPixelsToBuffer advances the buffer position, so the buffer is rewound before its bytes
    // are read out.
    buffer.rewind();
    byte[] pixels = new byte[buffer.remaining()];
    buffer.get(pixels);
    return new VideoFrame(width, height, new FrameBuffer(pixels, 0, pixels.length), PixelFormat.ARGB);
  }
  
  public static Bitmap frameToBitmap(VideoFrame frame)
  {
    int width = frame.getWidth();
    int height = frame.getHeight();
    FrameBuffer plane = frame.getFirstPlane();
    byte[] data = plane.getData();
    int offset = plane.getOffset();
    int length = plane.getLength();
    if (plane.getStride() == 0) {
      int defaultStride = width * 3;
    }
    if (frame.getPixelFormat() == PixelFormat.ARGB)
    {
      // Example: a 2 by 2 frame needs 16 bytes. A plane length above the capacity makes put throw
      // BufferOverflowException.
      ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
      buffer.put(data, offset, length);
      buffer.rewind();
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(buffer);
      return bitmap;
    }
    return null;
  }
}
