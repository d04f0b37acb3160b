/*
 * Abstract base holding one Publisher result, shared by Outcome and FailureEnvelope.
 */
package app.json;

public abstract class Envelope2 {
   private Publisher result;

   protected Envelope2() {
   }

   public Publisher getResult() {
      return this.result;
   }

   public void setResult(Publisher values) {
      this.result = values;
   }
}
