/*
 * Mutable holder that pairs an exception with a handled flag; listeners set the flag and the
 * raiser reads it back.
 */
package net.oblerex;

/**
 * Passed to the unhandled-exception listeners. A listener that deals with the exception marks it
 * handled, and the raiser then leaves it unreported.
 */
public class ExceptionEvent {
  private Exception exception;
  /**
   * Stays false until a listener sets it.
   */
  private boolean handled;

  public Exception getException() {
    return exception;
  }

  public boolean isHandled() {
    return handled;
  }

  public void setException(Exception value) {
    this.exception = value;
  }

  public void setHandled(boolean value) {
    this.handled = value;
  }
}
