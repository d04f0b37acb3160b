package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Only this package can set reply and description. Parsing and text conversion are delegated to
 * SdpCodec.
 */
public class AnswerResponse extends AttributeMap
{
  public static AnswerResponse parse(String text) { return SdpCodec.parseAnswerResponse(text); }
  
  private MediaTrack reply;
  public MediaTrack getReply() { return this.reply; }
  
  private ErrorKind description;
  public ErrorKind getDescription() { return this.description; }
  
  void setReply(MediaTrack value) { this.reply = value; }
  void setDescription(ErrorKind value) { this.description = value; }
  public static String stringify(AnswerResponse response) { return SdpCodec.serializeAnswerResponse(response); }
  public String toText() { return stringify(this); }
}
