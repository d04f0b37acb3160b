/*
 * Returns a new track message from MessageCodec, or null if creating it throws.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class SupplierContext2 extends ObjectFactory {

	@Override
	public Object getContentBytes() {
		try {
			return MessageCodec.newTrackMessage();
		} catch (Exception e) {
			return null;
		}
	}

}
