/*
 * Object factory that hands out a new JPEG frame codec, returning null if construction throws.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class JpegCodecFactory extends ObjectFactory {
	@Override
	public Object getContentBytes() {
		return this.create();
	}

	public FrameCodec create() {
		try {
			return VideoChannel.createJpegCodec();
		} catch (Exception ex) {
			return null;
		}
	}
}
