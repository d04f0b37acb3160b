/*
 * A mutable box for one short, read and written through getValue and setValue; the no-argument
 * constructor leaves it at zero.
 */
package codec.binary;

public class ShortSink {
   private short value;

   public ShortSink() {
   }

   public ShortSink(final short value) {
      setValue(value);
   }

   public short getValue() {
      return value;
   }

   public void setValue(final short value) {
      this.value = value;
   }
}
