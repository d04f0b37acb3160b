package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * Holds three optional callback slots, each null until set. Parsing and encoding are delegated to
 * SdpMessageCodec, which owns the text format.
 */
public class EmptyRequest extends AttributeMap {
	private Callback2 onSuccess;
	private Callback2 onError;
	private Callback2 onComplete;

	public static EmptyRequest parse(String s) {
		return SdpMessageCodec.parseEmptyRequest(s);
	}

	public Callback2 getOnSuccess() {
		return onSuccess;
	}

	public Callback2 getOnError() {
		return onError;
	}

	public Callback2 getOnComplete() {
		return onComplete;
	}

	public void setOnSuccess(Callback2 value) {
		onSuccess = value;
	}

	public void setOnError(Callback2 value) {
		onError = value;
	}

	public void setOnComplete(Callback2 value) {
		onComplete = value;
	}

	public String encode() {
		// Delegates to the static form, so both encode paths produce identical output.
		return encode(this);
	}

	public static String encode(EmptyRequest message) {
		return SdpMessageCodec.serializeEmptyRequest(message);
	}

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
