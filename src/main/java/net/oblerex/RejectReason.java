/*
 * Carries a reason text, an optional handler callback and an opaque caller value. It converts to
 * and from XML only through SdpMessageCodec, with parse and toXmlString as thin wrappers.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

public class RejectReason extends AttributeMap {

	private Callback2 handler;
	private String text;

	public RejectReason(String text) {
		this.setText(text);
	}
	public RejectReason() {
		// The no-argument form leaves text null.
		this(null);
	}

	/**
	 * Whatever the codec returns or throws for bad XML passes straight through.
	 */
	public static RejectReason parse(String xml) {
		return SdpMessageCodec.parseRejectReason(xml);
	}

	public Callback2 getHandler() { return handler; }
	public String getText() { return text; }

	public void setHandler(Callback2 handler) { this.handler = handler; }
	public void setText(String text) { this.text = text; }

	public String toXmlString() {
		return serialize(this);
	}

	// serialization helper
	public static String serialize(RejectReason reason) {
		return SdpMessageCodec.serializeRejectReason(reason);
	}


	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
