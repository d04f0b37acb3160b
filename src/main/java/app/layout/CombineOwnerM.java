/*
 * Any exception raised by BufferSizes.compareSequenceNumbers is swallowed and returned as a null
 * Comparison; only the casts in firstResult can still throw.
 */
package app.layout;

import net.oblerex.Comparison;

/**
 * Exposes a typed BufferPacket comparison through the untyped firstResult call.
 */
class CombineOwnerM extends codec.binary.FirstResultGroup {
   final BufferSizes owner;

   CombineOwnerM(BufferSizes owner) {
      this.owner = owner;
   }

   public Comparison combine(BufferPacket left, BufferPacket right) {
      try {
         return BufferSizes.compareSequenceNumbers(left, right);
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public Object firstResult(Object left, Object right) {
      return this.combine((BufferPacket)left, (BufferPacket)right);
   }

}
