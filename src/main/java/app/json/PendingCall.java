/*
 * Pairs a Callback2 with the Message it belongs to. Both are null until their setters are called.
 */
package app.json;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

class PendingCall extends AttributeMap {

  private Callback2 callback;
  private Message message;
  public PendingCall() {
  }
  public Callback2 getCallback() {
    return callback;
  }
  public Message getMessage() {
    return message;
  }
  public void setCallback(Callback2 callback) {
    this.callback = callback;
  }
  public void setMessage(Message message) {
    this.message = message;
  }
}
