/*
 * Holds one named value together with an ErrorKind stored as its type. The getters and setters do
 * no checks, so each field stays null until it is set.
 */
package net.oblerex;

public class PropertyEntry {
  private ErrorKind type;
  private String name;
  private Object value;

  public ErrorKind getType() {
    return this.type;
  }

  public String getName() {
    return this.name;
  }

  public Object getValue() {
    return this.value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setType(ErrorKind value) {
    this.type = value;
  }
}
