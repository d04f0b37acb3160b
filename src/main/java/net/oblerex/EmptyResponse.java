/*
 * Message object holding one MediaTrack response plus caller user data; text parsing and encoding
 * are delegated to SdpMessageCodec.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class EmptyResponse extends AttributeMap {
	private MediaTrack response;

	public static EmptyResponse parse(String s) {
		return SdpMessageCodec.parseEmptyResponse(s);
	}

	public MediaTrack getResponse() {
		return response;
	}

	/**
	 * Package-private, so only code in this package can set the response.
	 */
	void setResponse(MediaTrack value) {
		response = value;
	}

	/**
	 * Delegates to the static encode, so both forms give the same text.
	 */
	public String encode() {
		return encode(this);
	}

	public static String encode(EmptyResponse message) {
		return SdpMessageCodec.serializeEmptyResponse(message);
	}

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
