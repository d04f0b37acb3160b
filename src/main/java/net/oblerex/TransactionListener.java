/*
 * Holds a transaction's transport, code and server Handle alongside its AttributeMap values, plus
 * three optional Callback2 hooks for success, error and timeout. Each fire method reads its
 * callback and does nothing when that callback is null. Otherwise it builds a new event
 * (ResponseEvent, ErrorEvent2 or TimeoutEvent2), fills it with the sender, the transaction, the
 * stored fields and the result of copyValues, and invokes the callback. A fire call uses whichever
 * callback is set at that moment, so the order of setting callbacks and firing matters.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

public class TransactionListener extends AttributeMap implements SctpMessage {
  private int code;
  private Handle server;
  private Callback2 successCallback;
  private Callback2 errorCallback;
  private Callback2 timeoutCallback;
  private MediaDescription transport;

  public int getCode() {
    return code;
  }

  public Handle getServer() {
    return server;
  }

  public Callback2 getSuccessCallback() {
    return successCallback;
  }

  public Callback2 getErrorCallback() {
    return errorCallback;
  }

  public Callback2 getTimeoutCallback() {
    return timeoutCallback;
  }

  public MediaDescription getTransport() {
    return transport;
  }

  /**
   * The callback gets a newly built ResponseEvent on each call; the values come from copyValues at
   * fire time, so map changes made later are reflected only by later fires.
   */
  void fireSuccess(Conference sender, MediaTrack transaction) {
    Callback2 action = getSuccessCallback();
    if (action != null) {
      ResponseEvent rre = new ResponseEvent();
      rre.setSender(sender);
      rre.setTransaction(transaction);
      rre.setTransport(getTransport());
      rre.setCode(getCode());
      rre.setServer(getServer());
      rre.setValues(super.copyValues());
      action.invoke(rre);
    }
  }

  /**
   * Fires the error callback if set.
   */
  void fireError(Conference sender, MediaTrack transaction, Exception exception) {
    // Only ErrorEvent2 carries the exception; the other fields are filled the same way fireSuccess
    // and fireTimeout fill theirs.
    Callback2 action = getErrorCallback();
    if (action != null) {
      ErrorEvent2 err = new ErrorEvent2();
      err.setSender(sender);
      err.setTransaction(transaction);
      err.setTransport(getTransport());
      err.setCode(getCode());
      err.setServer(getServer());
      err.setValues(super.copyValues());
      err.setException(exception);
      action.invoke(err);
    }
  }

  /**
   * Fires the timeout callback if set.
   */
  void fireTimeout(Conference sender, MediaTrack transaction) {
    Callback2 action = getTimeoutCallback();
    if (action != null) {
      TimeoutEvent2 tre = new TimeoutEvent2();
      tre.setSender(sender);
      tre.setTransaction(transaction);
      tre.setTransport(getTransport());
      tre.setCode(getCode());
      tre.setServer(getServer());
      tre.setValues(super.copyValues());
      action.invoke(tre);
    }
  }

  /**
   * The callbacks start null, so every fire method is a no-op until the matching setter is called.
   */
  public TransactionListener(MediaDescription transport, int code, Handle server) {
    super();
    setTransport(transport);
    setCode(code);
    setServer(server);
  }

  public void setCode(int value) {
    this.code = value;
  }

  public void setServer(Handle value) {
    this.server = value;
  }

  public void setSuccessCallback(Callback2 value) {
    this.successCallback = value;
  }

  public void setErrorCallback(Callback2 value) {
    this.errorCallback = value;
  }

  public void setTimeoutCallback(Callback2 value) {
    this.timeoutCallback = value;
  }

  public void setTransport(MediaDescription value) {
    this.transport = value;
  }
}
