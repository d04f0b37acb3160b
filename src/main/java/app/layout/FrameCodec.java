/*
 * Only packetize is abstract. FrameObserver uses a subclass through getName, packetize and
 * destroy, and destroy reaches reset through release, so a subclass may put its cleanup in release
 * or in reset.
 */
package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * Base of the video codecs. Subclasses implement one of two sets of names for the same steps:
 * encodeFrame or encode, decodeFrame or unpack, depacketize or decode, configure or handleRtcp,
 * release or reset. The first name of each pair calls the second, whose default does nothing and
 * returns null, so either override is reached from both.
 */
public abstract class FrameCodec {
	/** RTP video runs on a 90 kHz clock. */
	private int clockRate = 90000;

	/**
	 * Stays 0 until set.
	 */
	private int payloadType;

	public int getClockRate() {
		return clockRate;
	}

	public void setClockRate(int value) {
		clockRate = value;
	}

	public int getPayloadType() {
		return payloadType;
	}

	public void setPayloadType(int value) {
		payloadType = value;
	}

	/** The encoding name, such as "JPEG"; null when the codec has none. */
	public String getFormatName() {
		return null;
	}

	public String getName() {
		// getCodecName, getName and getFormatName chain, so overriding the format name renames all
		// three. FrameObserver looks up cached encodings under getName.
		return getFormatName();
	}

	public String getCodecName() {
		return getName();
	}

	public String describe() {
		// For example "JPEG/90000"; with no name it reads "null/90000", since string concatenation
		// prints null.
		return getName() + "/" + getClockRate();
	}

	public boolean isRawSupported() {
		// The base codec accepts no raw frames and asks for no keyframes.
		return false;
	}

	public boolean needsKeyframe() {
		return false;
	}

	public byte[] encodeFrame(VideoFrame frame) {
		return encode(frame);
	}

	public byte[] encode(VideoFrame frame) {
		return null;
	}

	public VideoFrame decodeFrame(byte[] data) {
		return unpack(data);
	}

	public VideoFrame unpack(byte[] data) {
		return null;
	}

	public abstract RtpPacket[] packetize(byte[] data);

	/** Gives the encoded frame once its last packet arrives, otherwise null. */
	public byte[] decode(RtpPacket packet) {
		return depacketize(packet);
	}

	public byte[] depacketize(RtpPacket packet) {
		return null;
	}

	/** Takes the RTCP packets received for the stream. */
	public void handleRtcp(Element[] elements) {
		configure(elements);
	}

	public void configure(Element[] elements) {
	}

	public void destroy() {
		release();
	}

	public void release() {
		reset();
	}

	public void reset() {
	}

	/** The clock rate new video captures are configured with: the 90 kHz RTP video clock. */
	public static int getDefaultClockRate() {
		return 90000;
	}
}
