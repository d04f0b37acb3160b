/*
 * ErrorMapper exception carrying only a message; the no-argument constructor passes a null
 * message.
 */
package net.oblerex;

class MessageException extends ErrorMapper {
  private static final long serialVersionUID = 1L;

  public MessageException(String message) {
    super(message);
  }

  public MessageException() {
    this(null);
  }
}
