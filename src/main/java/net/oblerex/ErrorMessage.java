/*
 * Message object carrying an Exception and a MediaTrack response, with caller user data; both
 * directions of the text conversion go through SdpMessageCodec.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class ErrorMessage extends AttributeMap {
	private Exception error;
	private MediaTrack response;

	public static ErrorMessage parse(String s) {
		return SdpMessageCodec.parseErrorMessage(s);
	}

	public Exception getError() {
		return error;
	}

	public MediaTrack getResponse() {
		return response;
	}

	/**
	 * The error and response setters are package-private, so outside code can read these fields
	 * but only this package fills them.
	 */
	void setError(Exception value) {
		error = value;
	}

	void setResponse(MediaTrack value) {
		response = value;
	}

	/**
	 * Delegates to the static encode, so both forms give the same text.
	 */
	public String encode() {
		return encode(this);
	}

	public static String encode(ErrorMessage message) {
		return SdpMessageCodec.serializeErrorMessage(message);
	}

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
