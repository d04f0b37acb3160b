package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Only this package can set reply and description. Parsing and text conversion are delegated to
 * SdpMessageCodec.
 */
public class AnswerResponse extends AttributeMap
{
  public static AnswerResponse parse(String text) { return SdpMessageCodec.parseAnswerResponse(text); }
  
  private MediaTrack reply;
  public MediaTrack getReply() { return this.reply; }
  
  private ErrorKind description;
  public ErrorKind getDescription() { return this.description; }
  
  void setReply(MediaTrack value) { this.reply = value; }
  void setDescription(ErrorKind value) { this.description = value; }
  public static String stringify(AnswerResponse response) { return SdpMessageCodec.serializeAnswerResponse(response); }
  public String toText() { return stringify(this); }

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
