/*
 * Unboxes an Integer from the generic callback and sets it as the source's first value; a null
 * argument throws when unboxed.
 */
package app.layout;

class FirstValueHandler extends codec.binary.Callback2 {
	final CaptureController owner;

	FirstValueHandler(CaptureController owner) {
		this.owner = owner;
	}

	public void applyFirstValue(Integer value) {
		owner.source.setFirstValue((int) value);
	}

	@Override
	public void invoke(Object e) {
		applyFirstValue((Integer) e);
	}
}
