/*
 * Pairs sent messages with an arbitrary result object. Its setters are package-private, so only
 * code in this package fills them.
 */
package app.json;

public class SendResult {

  private Message[] messages;
  private Object result;
  public Message[] getMessages() {
    return messages;
  }
  public Object getResult() {
    return result;
  }
  void setResult(Object result) {
    this.result = result;
  }
  void setMessages(Message[] messages) {
    this.messages = messages;
  }
}
