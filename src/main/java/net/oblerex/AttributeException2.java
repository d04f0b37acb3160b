/*
 * ErrorMapper exception carrying only a message; the no-argument constructor passes a null
 * message.
 */
package net.oblerex;

class AttributeException2 extends ErrorMapper {
  private static final long serialVersionUID = 1L;

  public AttributeException2(String message) {
    super(message);
  }

  public AttributeException2() {
    this(null);
  }
}
