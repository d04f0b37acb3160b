/*
 * getPackets returns a new array on each call, so later adds or a clear leave it unchanged; clear
 * empties the list for the next frame.
 */
package app.layout;

import java.util.ArrayList;

/**
 * Collects the JPEG fragments of one frame in arrival order.
 */
class PacketAssembler {
	private ArrayList<JpegPacket> packets = new ArrayList<JpegPacket>();

	public void add(JpegPacket packet) {
		packets.add(packet);
	}

	public JpegPacket[] getPackets() {
		return packets.toArray(new JpegPacket[0]);
	}

	public void clear() {
		packets.clear();
	}
}
