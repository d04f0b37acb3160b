/*
 * Unboxes an Integer callback argument and sets it as the source's second value; a null argument
 * throws when unboxed.
 */
package app.layout;

class SecondValueHandler extends codec.binary.Callback2 {
	final CaptureController owner;

	 SecondValueHandler(CaptureController owner) {
		this.owner = owner;
	}

	public void applySecondValue(Integer value) {
		owner.source.setSecondValue((int) value);
	}

	@Override
	public void invoke(Object e) {
		applySecondValue((Integer) e);
	}
}
