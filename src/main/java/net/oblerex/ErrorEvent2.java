/*
 * TransactionEvent for a failed transaction, carrying the code, server Handle, MediaDescription
 * transport and the causing Exception. Its setters are package-private, and
 * TransactionListener.fireError fills every one of them before handing the event to the error
 * callback.
 */
package net.oblerex;

public class ErrorEvent2 extends TransactionEvent {
  private int code;
  private Exception exception;
  private Handle server;
  private MediaDescription transport;

  public int getCode() {
    return code;
  }

  public Exception getException() {
    return exception;
  }

  public Handle getServer() {
    return server;
  }

  public MediaDescription getTransport() {
    return transport;
  }

  void setCode(int value) {
    this.code = value;
  }

  void setException(Exception value) {
    this.exception = value;
  }

  void setServer(Handle value) {
    this.server = value;
  }

  void setTransport(MediaDescription value) {
    this.transport = value;
  }
}
