/*
 * Object factory for the RED format; both getContentBytes and create yield a new codec, or null if
 * construction throws.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class RedCodecFactory extends ObjectFactory {
	@Override
	public Object getContentBytes() {
		return this.create();
	}

	public FrameCodec create() {
		try {
			return VideoChannel.createRedCodec();
		} catch (Exception ex) {
			return null;
		}
	}
}
