/*
 * A mutable int box starting at 0; the one-argument constructor stores its value through setValue.
 */
package codec.binary;

public class IntHolder {
   private int value;

   public IntHolder() {
   }

   public IntHolder(final int value) {
      setValue(value);
   }

   public int getValue() {
      return value;
   }

   public void setValue(final int value) {
      this.value = value;
   }
}
