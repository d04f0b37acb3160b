/*
 * Adapts BufferSizes.compareSequenceNumbers to PacketBase pairs for callers of firstResult, which
 * casts both arguments; an exception inside the comparison yields null instead.
 */
package app.layout;

import net.oblerex.Comparison;

class CombineOwnerP extends codec.binary.FirstResultGroup {
   final BufferSizes owner;

   CombineOwnerP(BufferSizes owner) {
      this.owner = owner;
   }

   public Comparison combine(PacketBase left, PacketBase right) {
      try {
         return BufferSizes.compareSequenceNumbers(left, right);
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public Object firstResult(Object left, Object right) {
      return this.combine((PacketBase)left, (PacketBase)right);
   }

}
