/*
 * TransactionEvent for a transaction that timed out, carrying the code, server Handle and
 * MediaDescription transport. Its package-private setters are filled by
 * TransactionListener.fireTimeout before the timeout callback runs.
 */
package net.oblerex;

public class TimeoutEvent2 extends TransactionEvent {
  private int code;
  private Handle server;
  private MediaDescription transport;

  public int getCode() {
    return code;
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

  void setServer(Handle value) {
    this.server = value;
  }

  void setTransport(MediaDescription value) {
    this.transport = value;
  }
}
