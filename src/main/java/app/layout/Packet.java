/*
 * Both arrays are kept by reference; neither the constructor nor the getters copy them, so changes
 * made through either array show in the packet.
 */
package app.layout;

/**
 * One H.264 NAL unit of a Fragment. The bytes start the unit in an Annex B stream (start code,
 * NAL header, data); the payload is the data alone, which continues a unit begun in an earlier
 * fragment.
 */
class Packet {
	private byte[] bytes;
	private byte[] payload;

	Packet(byte[] bytes, byte[] payload) {
		this.bytes = bytes;
		this.payload = payload;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public byte[] getPayload() {
		return payload;
	}
}
