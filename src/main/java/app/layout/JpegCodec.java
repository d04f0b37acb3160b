/*
 * Frame codec that turns video frames into JPEG bytes and back, and splits those bytes into RTP
 * packets with a JpegPacketizer. encodeFrame and decodeFrame each pick a path on every call from
 * PlatformInfo.isAwtMissing. Without AWT they use Android's YuvImage and BitmapFactory; with it
 * they use ImageIO and FrameConverter. Both log any exception and return null, so callers must
 * handle a null buffer or frame. packetize stamps packets using the codec's clock rate.
 */
package app.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class JpegCodec extends FrameCodec {

    public JpegCodec() {
        packetizer = new JpegPacketizer();
    }

    @Override
    public boolean isRawSupported() {
        return false;
    }

    @Override
    public byte[] encodeFrame(VideoFrame frame) {
        try {
            if (PlatformInfo.isAwtMissing()) {
                // The Android path reads the first plane's data as NV21 bytes of the frame's width
                // by height. It compresses the whole frame at a fixed JPEG quality of 50.
                YuvImage yuvImage = new YuvImage(frame.getFirstPlane().getData(), ImageFormat.NV21, frame.getWidth(), frame.getHeight(), null);
                ByteArrayOutputStream ms = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new Rect(0, 0, frame.getWidth(), frame.getHeight()), 50, ms);
                byte[] buffer = ms.toByteArray();
                ms.close();
                return buffer;
            } else {
                BufferedImage img = FrameConverter.toImage(frame);
                ByteArrayOutputStream ms = new ByteArrayOutputStream();
                // ImageIO picks a writer by the "jpg" format name and uses its default quality.
                ImageIO.write(img, "jpg", ms);
                ms.flush();
                byte[] buffer = ms.toByteArray();
                ms.close();
                return buffer;
            }
        } catch (Exception ex) {
            codec.binary.Log.error("Could not encode frame.", ex);
        }
        return null;
    }

    @Override
    public VideoFrame decodeFrame(byte[] data) {
        try {
            if (PlatformInfo.isAwtMissing()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Row bytes times height is the full size of the ARGB_8888 bitmap. For example,
                // 640x480 with 2560-byte rows needs 1,228,800 bytes. If the data can't be decoded,
                // the bitmap is null and the exception is caught below.
                int colorCount = img.getRowBytes() * img.getHeight();
                ByteBuffer buffer = ByteBuffer.allocate(colorCount);
                img.copyPixelsToBuffer(buffer);
                return new VideoFrame(img.getWidth(), img.getHeight(), new FrameBuffer(buffer.array()));
            } else {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                return FrameConverter.toFrame(img);
            }
        } catch (Exception ex) {
            codec.binary.Log.error("Could not decode frame.", ex);
        }
        return null;
    }

    @Override
    public RtpPacket[] packetize(byte[] data) {
        // The clock rate from the codec configuration drives the packet timestamp.
        return packetizer.packetize(data, getClockRate());
    }

    @Override
    public byte[] depacketize(RtpPacket packet) {
        return packetizer.depacketize(packet);
    }

    public String getFormatName() {
        return "JPEG";
    }

    /**
     * configure ignores its elements, and release does nothing.
     */
    @Override
    public void configure(Element[] confg) {
    }

    @Override
    public void release() {
    }

    private JpegPacketizer packetizer = null;
}
