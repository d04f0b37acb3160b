/*
 * Groups RTP fragments by packet timestamp and returns the joined bytes once a group is
 * contiguous. A lone complete fragment is returned at once without being stored. Each
 * evictFinished call bumps every group's counter, drops the groups that then report full, and
 * returns how many it dropped.
 */
package app.layout;

import codec.binary.DecodeCallback;
import codec.binary.LongFormatter;
import codec.binary.MapUtil;
import net.oblerex.RtpPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ReassemblyBuffer {

	private HashMap sessions = new HashMap();

	public byte[] reassemble(RtpPacket packet) {
		Fragment desc = createDescriptor(packet);
		// The timestamp is the group key, so packets that share it are assembled together.
		String key = LongFormatter.format(Long.valueOf(packet.getTimestamp()));
		DecodeCallback callback = new DecodeCallback(null);
		boolean found = MapUtil.getInto(sessions, key, callback);
		FragmentBuffer session = (FragmentBuffer) callback.getValue();
		if(found) {
			session.addFragment(desc);
			if(session.isContiguous()) {
				MapUtil.remove(sessions, key);
				return session.toByteArray();
			}
		} else {
			if(desc.isComplete()) {
				return new FragmentBuffer(desc).toByteArray();
			}
			MapUtil.asMap(sessions).put(key, new FragmentBuffer(desc));
		}
		return null;
	}

	public int evictFinished() {
		ArrayList keys = new ArrayList();
		// The keys are copied first so that entries can be removed while iterating.
		for(String key : (Set<String>) MapUtil.keys(sessions)) {
			keys.add(key);
		}
		int evicted = 0;
		for(String key : (ArrayList<String>) keys) {
			FragmentBuffer session = (FragmentBuffer) MapUtil.asMap(sessions).get(key);
			session.incrementCount();
			if(session.isFull()) {
				MapUtil.remove(sessions, key);
				++evicted;
			}
		}
		return evicted;
	}

	private Fragment createDescriptor(RtpPacket packet) {
		Fragment desc = Fragment.parse(packet.getPayload());
		desc.setMarker(packet.isMarker());
		desc.setSequenceNumber(packet.getSequenceNumber());
		return desc;
	}

}
