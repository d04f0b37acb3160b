/*
 * Sending runs packFrame, which turns the frame's text into bytes, then decodeFrames, which splits
 * those bytes into packets. Receiving runs encodeFrame for each packet until the whole bytes come
 * back, then decodeFrame rebuilds the text. The same packetizer instance serves both directions.
 */
package app.layout;

import codec.binary.ByteArrays;
import codec.binary.Charsets;
import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * The data-channel codec registered under the stream name: a frame's text travels as UTF-8, split
 * into packets and put back together by GoogleDataPacketizer.
 */
class DefaultDecoder extends DataChannelCodec
{
	private GoogleDataPacketizer packetizer = new GoogleDataPacketizer();

	@Override
	public byte[] packFrame(EncodedAudioFrame frame)
	{
		return Charsets.getInstance().encode(frame.getData());
	}

	/**
	 * The packets go out under the frame's SSRC, the channel's id, by which the other side finds
	 * the channel.
	 */
	@Override
	public RtpPacket[] decodeFrames(byte[] data, EncodedAudioFrame frame)
	{
		// The clock rate inherited from DataChannelCodec is passed on to the packetizer.
		RtpPacket[] packets = packetizer.packetize(data, super.getClockRate());
		if (packets != null)
		{
			for (RtpPacket packet : packets)
			{
				packet.setSsrc(frame.getSsrc());
			}
		}
		return packets;
	}

	/**
	 * The frame's bytes once its last packet has come, else null.
	 */
	@Override
	public byte[] encodeFrame(RtpPacket packet)
	{
		return packetizer.reassemble(packet);
	}

	@Override
	public EncodedAudioFrame decodeFrame(byte[] data, RtpPacket packet)
	{
		// Decodes the whole array and tags the frame with the arriving packet's SSRC, so the
		// receiver learns which channel the packets came on.
		return new EncodedAudioFrame(Charsets.getInstance().decodeRange(data, 0, ByteArrays.length(data)), packet.getSsrc());
	}

	/**
	 * Data has no audio channels.
	 */
	@Override
	public int getChannels()
	{
		return 0;
	}

	/**
	 * RTCP elements are ignored, and release has nothing to free.
	 */
	@Override
	public void process(Element[] elements)
	{
	}

	@Override
	public void release()
	{
	}
}
