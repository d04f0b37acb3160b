/*
 * FailureEnvelope subtype carrying two object arrays, values and fallback values. Its setters keep
 * the array references exactly as given.
 */
package app.json;

public abstract class FallbackFailure extends FailureEnvelope {
   private Object[] values;
   private Object[] fallbackValues;

   protected FallbackFailure() {
   }

   public Object[] getValues() {
      return this.values;
   }

   public Object[] getFallbackValues() {
      return this.fallbackValues;
   }

   public void setValues(Object[] values) {
      this.values = values;
   }

   public void setFallbackValues(Object[] fallbackValues) {
      this.fallbackValues = fallbackValues;
   }
}
