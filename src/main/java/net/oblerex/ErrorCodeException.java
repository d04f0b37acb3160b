/*
 * ErrorMapper exception that also carries an int code. The code is set once in the constructor
 * through a private setter, and the code-only constructor uses a null message.
 */
package net.oblerex;

class ErrorCodeException extends ErrorMapper {
  private static final long serialVersionUID = 1L;
  private int code;

  public int getCode() {
    return code;
  }

  private void setCode(int value) {
    this.code = value;
  }

  public ErrorCodeException(String message, int code) {
    super(message);
    setCode(code);
  }

  public ErrorCodeException(int code) {
    this(null, code);
  }
}
