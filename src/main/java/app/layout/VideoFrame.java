package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.AttributeMap;
import codec.binary.ByteArrays;
import codec.binary.DecodeCallback;
import codec.binary.MapUtil;

import java.util.HashMap;

/**
 A frame of video.
 */
public class VideoFrame extends AttributeMap {
	/**
	 * Encoded bytes keyed by codec name; only non-null results are stored, so a null encode is
	 * retried on every call.
	 */
	private HashMap cache;

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createBlack(int width, int height) {
		return createSolid(width, height, 0, 0, 0);		
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createBlue(int width, int height) {
		return createSolid(width, height, 0, 0, 255);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createSolid(int width, int height, int r, int g, int b) {
		// Three bytes per pixel, e.g. 640x480 needs 921,600 bytes.
		byte[] rgb = new byte[width * height * 3];
			
		int position = 0;
		
		// Only the low 8 bits are kept, so a channel of 256 wraps to 0.
		byte rb = (byte)r;
		byte gb = (byte)g;
		byte bb = (byte)b;
		
		// if it's a shade of gray, use the optimized byte block
		if (rb == gb && rb == bb) {
			ArrayCopy.fill(rgb, 0, ByteArrays.length(rgb), rb);
		}
		else {
			for (int x = 0; x < width * height; x++) {
				// Bytes are written blue, green, red to match PixelFormat.BGR.
				rgb[position++] = bb;
				rgb[position++] = gb;
				rgb[position++] = rb;
			}
		}

		// Odd width or height makes the constructor throw after the buffer has been filled.
		return new VideoFrame(width, height, new FrameBuffer(rgb), PixelFormat.BGR);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createCyan(int width, int height) {
		return createSolid(width, height, 0, 255, 255);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createDarkBlue(int width, int height) {
		return createSolid(width, height, 0, 0, 128);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createDarkGreen(int width, int height) {
		return createSolid(width, height, 0, 128, 0);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createDarkRed(int width, int height) {
		return createSolid(width, height, 128, 0, 0);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createGray(int width, int height) {
		return createSolid(width, height, 128, 128, 128);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createGreen(int width, int height) {
		return createSolid(width, height, 0, 255, 0);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createMagenta(int width, int height) {
		return createSolid(width, height, 255, 0, 255);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createOlive(int width, int height) {
		return createSolid(width, height, 128, 128, 00);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createPurple(int width, int height) {
		return createSolid(width, height, 128, 0, 128);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createRed(int width, int height) {
		return createSolid(width, height, 255, 0, 0);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createTeal(int width, int height) {
		return createSolid(width, height, 0, 128, 128);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createWhite(int width, int height) {
		return createSolid(width, height, 255, 255, 255);
	}

	/**
	 Creates a test pattern.
	 @param width The frame width.
	 @param height The frame height.
	 @return The newly created test pattern.
	 */
	public static VideoFrame createYellow(int width, int height) {
		return createSolid(width, height, 255, 255, 0);
	}
	
	/**
	 Gets this frame encoded with the given codec, caching the result.
	 @param codec The video codec.
	 */
	public byte[] encodeWith(FrameCodec codec) {
		DecodeCallback cacheFetch = new DecodeCallback(null);
		boolean cacheFound = MapUtil.getInto(cache, codec.getName(), cacheFetch);
		byte[] encoded = (byte[])cacheFetch.getValue();

		// A cached entry is returned without encoding again. setPlanes does not clear the cache,
		// so changing planes later still returns the old encoding.
		if (!cacheFound) {
			encoded = codec.encodeFrame(this);

			if (encoded != null) {
				MapUtil.asMap(cache).put(codec.getName(), encoded);
			}
		}

		return encoded;
	}

	/**
	 Get four CC code associated with this pixel format.
	 @param pixelFormat The pixel format.
	 @return The four CC code.
	 */
	public static long fourCcOf(PixelFormat pixelFormat) {
		// Any format not listed here, including Custom, yields 0.
		if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.RGB)) {
			return 0x20776172;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.BGR)) {
			return 0x47423432;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.NV12)) {
			return 0x3231564e;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.NV21)) {
			return 0x3132564e;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.I420)) {
			return 0x30323449;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.YV12)) {
			return 0x32315659;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.ARGB)) {
			return 0x42475241;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.ABGR)) {
			return 0x52474241;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.RGBA)) {
			return 0x41424752;
		}
		else if (Asn1Cast.equalsNullSafe(pixelFormat, PixelFormat.BGRA)) {
			return 0x41524742;
		}
		else {
			return 0;
		}
	}

	private boolean keyframe;
	/**
	 Gets whether this frame is a keyframe.
	 */
	public boolean isKeyframe() {
		return keyframe;
	}
	/**
	 Sets whether this frame is a keyframe.
	 */
	public void setKeyframe(boolean value) {
		keyframe = value;
	}

	/**
	 * Returns null when nothing is cached under that name; unlike encodeWith, it never encodes.
	 */
	byte[] getCached(String codec) {
		DecodeCallback cacheFetch = new DecodeCallback(null);
		boolean cacheFound = MapUtil.getInto(cache, codec, cacheFetch);
		byte[] encoded = (byte[])cacheFetch.getValue();

		if (!cacheFound) {
			encoded = null;
		}
		return encoded;
	}

	private PixelFormat pixelFormat;
	/**
	 Gets the pixel format.
	 */
	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}
	/**
	 Sets the pixel format.
	 */
	public void setPixelFormat(PixelFormat value) {
		pixelFormat = value;
	}

	/**
	 Gets the four CC code associated with this pixel format.
	 */
	public long getFourCc() {		
		return fourCcOf(getPixelFormat());			
	}

	private int height;
	/**
	 Gets the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 Sets the height.
	 */
	public void setHeight(int value) {
		height = value;
	}

	/**
	 Gets the first plane.
	 */
	public FrameBuffer getFirstPlane() {
		// Null or empty planes give null.
		if (planes == null || ByteArrays.length(planes) == 0) {
			return null;
		}

		return planes[0];
	}

	private FrameBuffer[] planes;
	/**
	 Gets the planes.
	 */
	public FrameBuffer[] getPlanes() {
		return planes;
	}

	private long timestamp;
	/**
	 Gets the time stamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 Sets the time stamp.
	 */
	public void setTimestamp(long value) {
		timestamp = value;
	}

	/**
	 Gets the first sub-frame.
	 */
	public VideoFrame getFirstSubFrame() {
		if (getSubFrames() == null || ByteArrays.length(getSubFrames()) == 0) {
			return null;
		}

		return getSubFrames()[0];
	}

	private VideoFrame[] subFrames;
	/**
	 Gets the sub-frames.
	 */
	public VideoFrame[] getSubFrames() {
		return subFrames;
	}

	private int rotation;
	/**
	 Gets the rotation angle.
	 */
	public int getRotation() {
		return rotation;
	}
	/**
	 Sets the rotation angle.
	 */
	public void setRotation(int value) {
		rotation = value;
	}

	private int width;
	/**
	 Gets the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 Sets the width.
	 */
	public void setWidth(int value) {
		width = value;
	}

	/**
	 Sets the first plane.
	 */
	public void setPlane(FrameBuffer value) {
		// A null value is ignored and the existing planes are kept; setPlanes accepts null.
		if (value != null) {
			planes = new FrameBuffer[] { value };
		}
	}

	/**
	 Sets the planes.
	 */
	public void setPlanes(FrameBuffer[] value) {
		planes = value;
	}

	/**
	 Sets the first sub-frame.
	 */
	public void setSubFrame(VideoFrame value) {
		// Null clears all sub-frames.
		if (value == null) {
			setSubFrames((VideoFrame[])null);
		}
		else {
			setSubFrames(new VideoFrame[] { value });
		}
	}

	/**
	 Sets the sub-frames.
	 */
	public void setSubFrames(VideoFrame[] value) {
		subFrames = value;
	}
	
	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param rotation The rotation.
	 @param plane The plane.
	 */
	public VideoFrame(int width, int height, int rotation, FrameBuffer plane) {
		// Constructors without a pixel format use Custom, whose four CC is 0.
		this(width, height, rotation, plane, PixelFormat.Custom);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param rotation The rotation.
	 @param plane The plane.
	 @param pixelFormat The pixel format.
	 */
	public VideoFrame(int width, int height, int rotation, FrameBuffer plane, PixelFormat pixelFormat) {
		// A null plane still becomes a one-element array, so getPlanes has length 1 while
		// getFirstPlane returns null.
		this(width, height, rotation, new FrameBuffer[] { plane }, pixelFormat);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param planes The planes.
	 @param pixelFormat The pixel format.
	 */
	public VideoFrame(int width, int height, FrameBuffer[] planes, PixelFormat pixelFormat) {
		// Rotation defaults to 0.
		this(width, height, 0, planes, pixelFormat);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param plane The plane.
	 @param pixelFormat The pixel format.
	 */
	public VideoFrame(int width, int height, FrameBuffer plane, PixelFormat pixelFormat) {
		this(width, height, 0, new FrameBuffer[] { plane }, pixelFormat);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param rotation The rotation.
	 @param planes The planes.
	 @param pixelFormat The pixel format.
	 */
	public VideoFrame(int width, int height, int rotation, FrameBuffer[] planes, PixelFormat pixelFormat) {
		// The cache is allocated before validation, so it exists even on failure paths.
		cache = new HashMap();

		try {
			// Both dimensions must be even, e.g. 641 throws; a checked exception is rethrown
			// undeclared.
			if (width % 2 != 0) {
				throw new Exception("Video width must be divisible by 2.");
			}

			if (height % 2 != 0) {
				throw new Exception("Video height must be divisible by 2.");
			}

			setWidth(width);
			setHeight(height);
			setRotation(rotation);
			setPlanes(planes);
			setPixelFormat(pixelFormat);
			setKeyframe(false);
			// -1 marks the timestamp as unset until a caller such as RemoteVideoSource sets it.
			setTimestamp(-1);
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param rotation The rotation.
	 @param planes The planes.
	 */
	public VideoFrame(int width, int height, int rotation, FrameBuffer[] planes) {
		this(width, height, rotation, planes, PixelFormat.Custom);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param plane The plane.
	 */
	public VideoFrame(int width, int height, FrameBuffer plane) {
		this(width, height, plane, PixelFormat.Custom);
	}

	/**
	 Creates an instance of the VideoFrame class.
	 @param width The frame width.
	 @param height The frame height.
	 @param planes The planes.
	 */
	public VideoFrame(int width, int height, FrameBuffer[] planes) {
		this(width, height, planes, PixelFormat.Custom);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private boolean ready;

	/** Whether the frame is marked ready, as AudioFrame's: MediaTrack encodes only frames that are not. */
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean value) {
		ready = value;
	}
}
