/*
 * Mutable holder for one double, 0.0 until set, read and written through getValue and setValue.
 */
package codec.binary;

public class DoubleHolder {
   private double value;

   public DoubleHolder() {
   }

   public DoubleHolder(final double value) {
      setValue(value);
   }

   public double getValue() {
      return value;
   }

   public void setValue(final double value) {
      this.value = value;
   }
}
