/*
 * Wraps BufferSizes.compareSequenceNumbers for FrameBundle pairs behind the untyped firstResult
 * call, and turns any exception from the comparison into a null result.
 */
package app.layout;

import net.oblerex.Comparison;

class CombineOwnerA extends codec.binary.FirstResultGroup {
   final BufferSizes owner;

   CombineOwnerA(BufferSizes owner) {
      this.owner = owner;
   }

   public Comparison combine(FrameBundle left, FrameBundle right) {
      try {
         return BufferSizes.compareSequenceNumbers(left, right);
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public Object firstResult(Object left, Object right) {
      return this.combine((FrameBundle)left, (FrameBundle)right);
   }

}
