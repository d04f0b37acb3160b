package net.oblerex;

import codec.binary.AttributeMap;

/**
 * The setters are package-private, so only this package fills in error, reply and description.
 * Parsing and text output both go through SdpMessageCodec.
 */
public class OfferAnswerResponse extends AttributeMap
{
  public static OfferAnswerResponse parse(String text) { return SdpMessageCodec.parseOfferAnswerResponse(text); }
  
  private Exception error;
  public Exception getError() { return this.error; }
  
  private MediaTrack reply;
  public MediaTrack getReply() { return this.reply; }
  
  private ErrorKind description;
  public ErrorKind getDescription() { return this.description; }
  
  void setError(Exception value) { this.error = value; }
  void setReply(MediaTrack value) { this.reply = value; }
  void setDescription(ErrorKind value) { this.description = value; }
  public String toText() { return stringify(this); }
  public static String stringify(OfferAnswerResponse response) { return SdpMessageCodec.serializeOfferAnswerResponse(response); }

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
