/*
 * Records an exception together with the messages it concerns. Unlike MessageFailure, it has no
 * attribute map and no derived code.
 */
package app.json;

import codec.binary.ByteArrays;

class PublishFailure {

  private Exception error;
  private Message[] messages;
  public Exception getError() {
    return error;
  }
  /**
   * Returns null when the messages array is null or empty. Otherwise it returns the first message.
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

  public PublishFailure() {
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
