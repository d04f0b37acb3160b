/*
 * Carrier whose enabled flag is public to read but settable only within the package.
 */
package app.json;

public class FlaggedSession extends Carrier {
   private boolean enabled;

   public boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean values) {
      this.enabled = values;
   }
}
