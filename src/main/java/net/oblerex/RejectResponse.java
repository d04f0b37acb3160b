/*
 * Holds a request outcome, namely an error, a MediaTrack response and the raw XML, plus the
 * caller's value. Its setters are package-private, and XML conversion is delegated to
 * SdpMessageCodec.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class RejectResponse extends AttributeMap {

	private Exception error;
	private MediaTrack response;
	private String xml;

	public static RejectResponse parse(String xml) {
		// Any failure handling for bad XML belongs to the codec; nothing here checks the input.
		return SdpMessageCodec.parseRejectResponse(xml);
	}

	public Exception getError() { return error; }
	public MediaTrack getResponse() { return response; }
	public String getXml() { return xml; }

	void setError(Exception error) { this.error = error; }
	void setResponse(MediaTrack response) { this.response = response; }
	void setXml(String xml) { this.xml = xml; }

	public String toXmlString() {
		return serialize(this);
	}

	// serialization helper
	public static String serialize(RejectResponse resp) {
		return SdpMessageCodec.serializeRejectResponse(resp);
	}


	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
