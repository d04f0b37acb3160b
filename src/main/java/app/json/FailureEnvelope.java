/*
 * Envelope2 subtype that also carries the exception for a failed operation.
 */
package app.json;

public abstract class FailureEnvelope extends Envelope2 {
   private Exception failure;

   protected FailureEnvelope() {
   }

   public Exception getFailure() {
      return this.failure;
   }

   public void setFailure(Exception values) {
      this.failure = values;
   }
}
