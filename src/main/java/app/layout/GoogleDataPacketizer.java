/*
 * Turns a data payload into RTP packets and back again. Sending splits the bytes into MediaFrame
 * chunks and puts each chunk in its own packet, with all packets sharing one timestamp. Receiving
 * decodes each packet and collects frames per SSRC until a last-flagged frame yields the joined
 * bytes.
 */
package app.layout;

import codec.binary.ByteArrays;
import codec.binary.DecodeCallback;
import codec.binary.LongFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import net.oblerex.RtpPacket;

import java.util.HashMap;

public class GoogleDataPacketizer extends AbstractFrameClock {

	private Object lock = new Object();

	/**
	 * Maps the formatted SSRC to its FrameCollector; lookups and inserts hold lock.
	 */
	private HashMap sessions = new HashMap();

	@Override
	public RtpPacket[] packetize(byte[] data, int payloadType) {
		try {
			MediaFrame[] frames = MediaFrame.split(data);
			RtpPacket[] pkts = new RtpPacket[ByteArrays.length(frames)];
			// The clock advances once per call, so every packet of this payload carries the same
			// timestamp.
			long timestamp = super.advanceClock(payloadType);
			for(int i=0; i<ByteArrays.length(pkts); ++i) {
				MediaFrame frame = frames[i];
				byte[] payload = frame.toBytes();
				RtpPacket pkt = new RtpPacket(payload);
				// The marker is set only on the final packet; for example, with three frames only
				// index 2 is marked.
				pkt.setMarker(i == ByteArrays.length(pkts) - 1);
				pkt.setTimestamp(timestamp);
				pkts[i] = pkt;
			}
			return pkts;
		} catch(Exception e) {
			Log.error("Could not packetize Google-Data frame.",  e);
			return null;
		}
	}

	@Override
	public byte[] reassemble(RtpPacket packet) {
		MediaFrame frame = MediaFrame.decode(packet.getPayload());
		if(frame == null) {
			return null;
		}
		String key = LongFormatter.format(Long.valueOf(packet.getSsrc()));
		FrameCollector sess;
		Object lock = this.lock;
		synchronized(lock) {
			DecodeCallback callback = new DecodeCallback(null);
			boolean found = MapUtil.getInto(sessions, key, callback);
			sess = (FrameCollector) callback.getValue();
			if(!found) {
				sess = new FrameCollector();
				MapUtil.asMap(sessions).put(key, sess);
			}
		}
		// A first-flagged frame throws away leftovers from an earlier payload that never finished.
		if(frame.isFirst()) {
			sess.clear();
		}
		sess.addFrame(frame);
		byte[] data = null;
		if(frame.isLast()) {
			MediaFrame[] frames = sess.getFrames();
			data = MediaFrame.concatenate(frames);
			sess.clear();
		}
		return data;
	}

}
