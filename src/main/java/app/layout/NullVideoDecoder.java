package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * Produces nothing: decode returns null, so RemoteVideoSource never delivers a frame from it, and
 * needsKeyframe is false, so it never triggers a PLI. encode and packetize also return null.
 */
public class NullVideoDecoder extends FrameCodec {
	@Override
	public VideoFrame unpack(byte[] data) {
		return null;
	}
	
	@Override public boolean needsKeyframe() {
		return false;
	}
	
	/**
	Decode RTP packet.
	@param rtp The RTP packet to decode.
	@return The decoded frame.
	 */
	@Override
	public byte[] decode(RtpPacket rtp) {
		return null;
	}
	
	/**
	Reset the codec.
	 */
	@Override
	public void reset() {
	}
	
	/**
	Encode video frame.
	@param frame The video frame to encode.
	@return The encoded frame.
	 */
	@Override
	public byte[] encode(VideoFrame frame) {
		return null;
	}
	
	/**
	Packetize encoded frame.
	@param encodedFrame The encoded frame to packetize.
	@return The packetized frame.
	 */
	@Override
	public RtpPacket[] packetize(byte[] encodedFrame) {
		return null;
	}
	
	@Override
	public void handleRtcp(Element[] elements) {
	}
}
