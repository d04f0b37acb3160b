/*
 * Base of the subscribe and unsubscribe hook args. BayeuxClient.ack fills in the request, the
 * reply and the exception, which is null when the reply succeeded.
 */
package app.json;

/**
 * Args of a hook raised when the answer to a request is in: the server's reply, and the exception
 * when the request failed.
 */
public abstract class Ack extends Frame {
   private Message response;
   private Exception exception;

   public Message getResponse() {
      return response;
   }

   public void setResponse(Message response) {
      this.response = response;
   }

   public Exception getException() {
      return exception;
   }

   public void setException(Exception exception) {
      this.exception = exception;
   }
}
