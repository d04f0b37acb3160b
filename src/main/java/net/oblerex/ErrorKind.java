/*
 * Carries a session description between link code and JSON. Several accessors are aliases over the
 * same fields: the SDP message name over sdp, priority over the tie-breaker, and setLocal over the
 * offer flag. Because each value is stored once, writing either name changes what both names read.
 */
package net.oblerex;

import codec.binary.AttributeMap;

/**
 * A session description (offer or answer): the SDP text, whether it is an offer, the tie-breaker
 * that settles competing offers, and the link that made it. Text conversion goes through
 * SdpMessageCodec.
 */
public class ErrorKind extends AttributeMap
{
	private String sdp;
	private boolean offer;
	private String tieBreaker;
	private String linkId;

	/**
	 * Both directions go through SdpMessageCodec, so which properties survive a round trip depends
	 * on that codec.
	 */
	public static ErrorKind fromJson(String json) { return SdpMessageCodec.parseSessionDescription(json); }
	public static String toJson(ErrorKind description) { return SdpMessageCodec.serializeSessionDescription(description); }
	public String toJson() { return toJson(this); }

	public String getSdp() { return this.sdp; }
	public void setSdp(String value) { this.sdp = value; }

	/**
	 * The name the JSON codec uses for the SDP text.
	 */
	public String getSdpMessage() { return getSdp(); }
	public void setSdpMessage(String value) { setSdp(value); }

	public boolean isOffer() { return this.offer; }
	public void setOffer(boolean value) { this.offer = value; }

	public String getTieBreaker() { return this.tieBreaker; }
	public void setTieBreaker(String value) { this.tieBreaker = value; }

	/**
	 * The offer priority compared between competing offers: the tie-breaker.
	 */
	public String getPriority() { return getTieBreaker(); }

	/**
	 * BaseLink's name for the offer flag: the controlling side's description is the offer.
	 */
	void setLocal(boolean value) { setOffer(value); }

	public String getLinkId() { return this.linkId; }
	/**
	 * Only code in this package sets the link.
	 */
	void setLinkId(String value) { this.linkId = value; }
}
