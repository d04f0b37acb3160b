/*
 * A mutable box for one long, so a callee can hand a value back through an argument; the
 * no-argument constructor leaves it at zero.
 */
package codec.binary;

public class LongHolder {
   private long value;

   public LongHolder() {
   }

   public LongHolder(final long value) {
      setValue(value);
   }

   public long getValue() {
      return value;
   }

   public void setValue(final long value) {
      this.value = value;
   }
}
