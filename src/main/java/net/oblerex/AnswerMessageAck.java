package net.oblerex;

import codec.binary.AttributeMap;

/**
 * The response and result setters are package-private. Parsing and encoding are delegated to
 * SdpMessageCodec.
 */
public class AnswerMessageAck extends AttributeMap {
	private MediaTrack response;
	private ErrorKind result;

	public static AnswerMessageAck parse(String s) {
		return SdpMessageCodec.parseAnswerAck(s);
	}

	public MediaTrack getResponse() {
		return response;
	}

	public ErrorKind getResult() {
		return result;
	}

	void setResponse(MediaTrack value) {
		response = value;
	}

	void setResult(ErrorKind value) {
		result = value;
	}

	public static String encode(AnswerMessageAck message) {
		return SdpMessageCodec.serializeAnswerAck(message);
	}

	public String encode() {
		return encode(this);
	}

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
