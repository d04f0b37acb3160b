/*
 * ErrorMapper exception carrying the UnknownAttributes it concerns. The list is set once through a
 * private setter and read back with getUnknownAttributes. The single-argument constructor uses a
 * null message.
 */
package net.oblerex;

class UnknownAttributeException2 extends ErrorMapper {
  private static final long serialVersionUID = 1L;

  private UnknownAttributes unknownAttributes;

  public UnknownAttributes getUnknownAttributes() {
    return unknownAttributes;
  }

  private void setUnknownAttributes(UnknownAttributes value) {
    this.unknownAttributes = value;
  }

  public UnknownAttributeException2(String message, UnknownAttributes clines) {
    super(message);
    setUnknownAttributes(clines);
  }

  public UnknownAttributeException2(UnknownAttributes clines) {
    this(null, clines);
  }
}
