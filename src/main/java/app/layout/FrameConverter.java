/*
 * toFrame, also reached as fromImage, makes a one-plane BGR frame over an image's pixel bytes.
 * toImage reads a packed 3- or 4-byte frame back into an int-pixel image, one row at a time.
 * CaptureController uses toImage for every frame it renders.
 */
package app.layout;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts between desktop images and video frames (the desktop counterpart of
 * BitmapConverter). Frames made here are BGR, three bytes a pixel.
 */
public class FrameConverter {
	public static VideoFrame fromImage(BufferedImage image) {
		return toFrame(image);
	}

	/** A null image gives null. Any image type is redrawn as 3-byte BGR first. */
	public static VideoFrame toFrame(BufferedImage image) {
		if (image == null) {
			return null;
		}
		// An image already in 3-byte BGR is used as it is. DataBufferByte.getData gives the
		// raster's own array, so that frame shares memory with the image.
		BufferedImage bgr = image;
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
			bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			// The copy has no alpha channel, so any source alpha is lost.
			bgr.getGraphics().drawImage(image, 0, 0, null);
		}
		// TYPE_3BYTE_BGR stores blue, green, red, the byte order of PixelFormat.BGR.
		byte[] data = ((DataBufferByte)bgr.getRaster().getDataBuffer()).getData();
		return new VideoFrame(bgr.getWidth(), bgr.getHeight(), new FrameBuffer(data), PixelFormat.BGR);
	}

	/**
	 * Gives null for a frame without a plane or in a format other than BGR, RGB, ARGB, BGRA, RGBA
	 * or ABGR. A stride of 0 means packed rows.
	 */
	public static BufferedImage toImage(VideoFrame frame) {
		FrameBuffer plane = frame.getFirstPlane();
		if (plane == null) {
			return null;
		}
		PixelFormat format = frame.getPixelFormat();
		// Byte positions of red, green, blue and alpha (-1: none) within one pixel.
		int[] order;
		if (format == PixelFormat.BGR) {
			order = new int[] { 2, 1, 0, -1 };
		}
		else if (format == PixelFormat.RGB) {
			order = new int[] { 0, 1, 2, -1 };
		}
		else if (format == PixelFormat.ARGB) {
			order = new int[] { 1, 2, 3, 0 };
		}
		else if (format == PixelFormat.BGRA) {
			order = new int[] { 2, 1, 0, 3 };
		}
		else if (format == PixelFormat.RGBA) {
			order = new int[] { 0, 1, 2, 3 };
		}
		else if (format == PixelFormat.ABGR) {
			order = new int[] { 3, 2, 1, 0 };
		}
		else {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// Formats without an alpha byte take 3 bytes a pixel, the others 4.
		int pixelSize = (order[3] < 0) ? 3 : 4;
		// Example: a packed 640-wide BGR frame has rows of 640 * 3 = 1920 bytes; a nonzero stride
		// also covers row padding.
		int stride = (plane.getStride() == 0) ? width * pixelSize : plane.getStride();
		byte[] data = plane.getData();
		BufferedImage image = new BufferedImage(width, height, (order[3] < 0) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			int p = plane.getOffset() + y * stride;
			for (int x = 0; x < width; x++, p += pixelSize) {
				// Example: BGRA bytes 10, 20, 30, 255 give red 30, green 20, blue 10 and the pixel
				// 0xFF1E140A. Without an alpha byte the pixel is opaque.
				int a = (order[3] < 0) ? 0xFF : data[p + order[3]] & 0xFF;
				row[x] = (a << 24) | ((data[p + order[0]] & 0xFF) << 16) | ((data[p + order[1]] & 0xFF) << 8) | (data[p + order[2]] & 0xFF);
			}
			// One setRGB call per row instead of one per pixel, with the row array reused.
			image.setRGB(0, y, width, 1, row, 0, width);
		}
		return image;
	}
}
