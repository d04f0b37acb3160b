/*
 * getContentBytes returns what MessageCodec.newErrorMessage gives, or null when that throws.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class FrameHolderFactory extends ObjectFactory {

	@Override
	public Object getContentBytes() {
		try {
			return MessageCodec.newErrorMessage();
		}
		catch (Exception e) {
			return null;
		}
	}
}
