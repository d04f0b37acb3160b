/*
 * Envelope2 subtype adding a success flag, which defaults to false.
 */
package app.json;

public abstract class Outcome extends Envelope2 {
   private boolean success;

   protected Outcome() {
   }

   public boolean isSuccess() {
      return this.success;
   }

   public void setSuccess(boolean values) {
      this.success = values;
   }
}
