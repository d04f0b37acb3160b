/*
 * Holds the outcome of a failed request: the exception, the response headers, the messages
 * involved and the RequestOptions the request was made with. The constructor is the only one
 * shown, and it requires those options. getException and setException read and write the same
 * field as getError and setError.
 */
package app.json;

import java.util.HashMap;
import codec.binary.AttributeMap;

public class ErrorResponse extends AttributeMap {

  private Exception error;
  private HashMap headers;
  private Message[] messages;
  private RequestOptions options;

  public Exception getError() {
    return error;
  }

  public HashMap getHeaders() {
    return headers;
  }

  public Message[] getMessages() {
    return messages;
  }

  public RequestOptions getOptions() {
    return options;
  }

  public ErrorResponse(RequestOptions options) {
    setOptions(options);
  }

  public void setError(Exception error) {
    this.error = error;
  }

  public void setHeaders(HashMap headers) {
    this.headers = headers;
  }

  public void setMessages(Message[] messages) {
    this.messages = messages;
  }

  public void setOptions(RequestOptions options) {
    this.options = options;
  }

  // The names the transfer code uses for the error and the options.
  public Exception getException() {
    return getError();
  }

  public void setException(Exception exception) {
    setError(exception);
  }

  public RequestOptions getRequestArgs() {
    return getOptions();
  }
}
