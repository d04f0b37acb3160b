package app.layout;

import codec.binary.DecodeCallback;
import codec.binary.LongFormatter;
import codec.binary.MapUtil;
import net.oblerex.RtpPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Reassembles VP8 frames from RTP packets, grouping fragments by RTP timestamp. It has no locking.
 */
public class FrameCache {

	public FrameCache() {

	}

	/**
	 * The internal frame buffer to store and find frame fragments
	 */
	private HashMap frameGroups = new HashMap();

	/**
	 * Creates a cache frame for the given packet
	 */
	private CachedFrame createFrameKey(RtpPacket packet) {
		Vp8Packet vp8Packet = Vp8Packet.parse(packet.getPayload());
		CachedFrame frame = new CachedFrame();
		frame.setComplete(vp8Packet.isStartOfPartition());
		frame.setLast(packet.isMarker());
		// Stores the RTP sequence number, not the RTP timestamp. FrameGroup orders and gap-checks
		// by it.
		frame.setTimestamp(packet.getSequenceNumber());
		frame.setData(vp8Packet.getPayload());
		return frame;
	}

	/**
	 * Adds frame fragments to the cache. If the frame fragment completes the
	 * full frame, it will return the frame bytes; otherwise, returns null.
	 */
	public byte[] assembleFrame(RtpPacket packet) {
		CachedFrame frame = createFrameKey(packet);
		// A single-packet frame (partition start plus marker) is returned without touching the
		// cache.
		if (frame.isComplete() && frame.isLast()) {
			return frame.getData();
		}

		String key = LongFormatter.format(Long.valueOf(packet.getTimestamp()));
		DecodeCallback<Object> ff = new DecodeCallback<Object>(null);
		boolean b = MapUtil.getInto(this.frameGroups, key, ff);
		FrameGroup group = (FrameGroup) ff.getValue();
		if (b) {
			group.addFrame(frame);
			if (group.isContiguous()) {
				MapUtil.remove(this.frameGroups, key);
				return group.assembleData();
			}
		}
		else {
			// The first fragment of a timestamp only opens a group and returns null, even if it
			// carries the marker.
			MapUtil.asMap(this.frameGroups).put(key, new FrameGroup(frame));
		}

		return null;
	}

	/**
	 * Counts one more processing cycle for every pending frame group and drops
	 * the expired ones; returns the number dropped
	 */
	public int evictCompleteFrames() {
		// Keys are copied first so entries can be removed while iterating. With maxFrames 2, an
		// unfinished group is dropped on the second call.
		ArrayList keys = new ArrayList();
		for (String keyObj : (Set<String>) MapUtil.keys(this.frameGroups)) {
			
			keys.add(keyObj);
		}
		int count = 0;
		for (String key : (ArrayList<String>) keys) {
			FrameGroup g = (FrameGroup) MapUtil.asMap(this.frameGroups).get(key);
			g.incrementAttempts();
			if (g.isReady()) {
				MapUtil.remove(this.frameGroups, key);
				++count;
			}
		}
		return count;
	}
}
