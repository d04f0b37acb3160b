package net.oblerex;

import codec.binary.AttributeMap;

/**
 * The setters are package-private, so only this package fills in reply and description. All text
 * conversion goes through SdpMessageCodec.
 */
public class AnswerMessage extends AttributeMap
{
  public static AnswerMessage parse(String value) { return SdpMessageCodec.parseAnswer(value); }
  
  private MediaTrack reply;
  public MediaTrack getReply() { return this.reply; }
  
  private ErrorKind description;
  public ErrorKind getDescription() { return this.description; }
  
  void setReply(MediaTrack value) { this.reply = value; }
  void setDescription(ErrorKind value) { this.description = value; }
  public static String stringify(AnswerMessage answer) { return SdpMessageCodec.serializeAnswer(answer); }
  public String toText() { return stringify(this); }

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
