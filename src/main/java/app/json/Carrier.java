/*
 * Abstract Message2 subtype adding nothing beyond a protected constructor.
 */
package app.json;

public abstract class Carrier extends Message2 {
   protected Carrier() {
   }
}
