/*
 * A mutable holder for a single byte, which is zero until set.
 */
package codec.binary;

public class ByteSink {
   private byte value;

   public ByteSink() {
   }

   public ByteSink(final byte value) {
      setValue(value);
   }

   public byte getValue() {
      return value;
   }

   public void setValue(final byte value) {
      this.value = value;
   }
}
