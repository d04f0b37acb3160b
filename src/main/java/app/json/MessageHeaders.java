/*
 * Pairs a message id with a map of headers, and converts both to and from text through
 * MessageCodec's handshake parse and serialize calls. The default constructor starts with an empty
 * map, and the message id starts as a fresh JsonIdentifier.
 */
package app.json;

import java.util.HashMap;
import codec.binary.DecodeCallback;
import codec.binary.JsonIdentifier;
import codec.binary.LazyValue;
import codec.binary.MapUtil;

public class MessageHeaders extends LazyValue {

  private HashMap headers;
  private JsonIdentifier messageId = new JsonIdentifier();
  
  public static MessageHeaders parseHeaders(String s) {
    return MessageCodec.parseHandshake(s);
  }
  
  public HashMap getHeaders() {
    return headers;
  }
  
  /**
   * Returns null when the map is null or has no entry for the key. Otherwise MapUtil.getInto fills
   * the callback with the entry's JsonProperty, and that property's getValue3 is returned.
   */
  public String getHeader(String s) {
    if (getHeaders() == null) {
      return null;
    }
    DecodeCallback cb = new DecodeCallback(null);
    boolean found = MapUtil.getInto(getHeaders(), s, cb);
    JsonProperty prop = (JsonProperty) cb.getValue();
    if (!found) {
      return null;
    }
    return prop.getValue3();
  }
  
  public JsonIdentifier getMessageId() {
    return messageId;
  }
  public MessageHeaders() {
    setHeaders(new HashMap());
  }
  public MessageHeaders(JsonIdentifier messageId, HashMap headers) {
    setMessageId(messageId);
    setHeaders(headers);
  }
  
  public void setHeaders(HashMap headers) {
    this.headers = headers;
  }
  
  public void setMessageId(JsonIdentifier messageId) {
    this.messageId = messageId;
  }
  
  public String toHeaderString() {
    return serialize(this);
  }
  public static String serialize(MessageHeaders h) {
    return MessageCodec.serializeHandshake(h);
  }
}
