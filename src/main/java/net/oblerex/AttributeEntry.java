/*
 * Holds one named value together with an IceCandidate stored as its type. The getters and setters
 * do no checks, so each field stays null until it is set.
 */
package net.oblerex;

public class AttributeEntry {
  private IceCandidate type;
  private String name;
  private Object value;

  public IceCandidate getType() {
    return this.type;
  }

  public String getName() {
    return this.name;
  }

  public Object getValue() {
    return this.value;
  }

  public void setType(IceCandidate value) {
    this.type = value;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
