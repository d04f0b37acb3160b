/*
 * Records a failure together with the messages it concerns. The numeric code and the description
 * are derived from the stored exception through ErrorInfo every time they are read. setMessage
 * wraps a single message in a one-element array.
 */
package app.json;

import codec.binary.AttributeMap;
import codec.binary.ByteArrays;

class MessageFailure extends AttributeMap {

  private Exception error;
  private Message[] messages;

  public MessageFailure() {
  }

  public int getCode() {
    return ErrorInfo.parseCode(getError());
  }
  public String getDescription() {
    return ErrorInfo.parseMessage(getError());
  }

  public Exception getError() {
    return error;
  }
  /**
   * Returns null when the messages array is null or empty. Otherwise it returns the element at
   * index 0.
   */
  public Message getFirstMessage() {
    if (getMessages() == null || (ByteArrays.length(getMessages()) == 0)) {
      return null;
    }

    return getMessages()[0];
  }
  public Message[] getMessages() {
    return messages;
  }

  public void setError(Exception error) {
    this.error = error;
  }

  public void setMessage(Message v) {
    setMessages(new Message[] { v });
  }

  public void setMessages(Message[] messages) {
    this.messages = messages;
  }
}
