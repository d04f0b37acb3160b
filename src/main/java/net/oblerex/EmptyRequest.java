package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * Holds three optional callback slots, each null until set. Parsing and encoding are delegated to
 * SdpMessageCodec, which owns the text format.
 */
public class EmptyRequest extends AttributeMap {
	private Callback2 primaryLink;
	private Callback2 secondaryLink;
	private Callback2 tertiaryLink;

	public static EmptyRequest parse(String s) {
		return SdpMessageCodec.parseEmptyRequest(s);
	}

	public Callback2 getPrimaryLink() {
		return primaryLink;
	}

	public Callback2 getSecondaryLink() {
		return secondaryLink;
	}

	public Callback2 getTertiaryLink() {
		return tertiaryLink;
	}

	public void setPrimaryLink(Callback2 value) {
		primaryLink = value;
	}

	public void setSecondaryLink(Callback2 value) {
		secondaryLink = value;
	}

	public void setTertiaryLink(Callback2 value) {
		tertiaryLink = value;
	}

	public String encode() {
		// Delegates to the static form, so both encode paths produce identical output.
		return encode(this);
	}

	public static String encode(EmptyRequest message) {
		return SdpMessageCodec.serializeEmptyRequest(message);
	}
}
