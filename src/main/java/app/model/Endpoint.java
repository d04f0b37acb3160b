/*
 * LazyValue pairing a Guid handler with a parameter map. toBytes returns the map and random
 * returns the Guid. Both setters flag loading through setLoading(true) before assigning, while the
 * constructor assigns without setting that flag.
 */
package app.model;

import codec.binary.Guid;
import codec.binary.LazyValue;

import java.util.HashMap;

public class Endpoint extends LazyValue {
   private HashMap params;
   private Guid handler;

   public Endpoint(Guid handler, HashMap params) {
      this.handler = handler;
      this.params = params;
   }

   public HashMap toBytes() {
      return this.params;
   }

   public Guid random() {
      return this.handler;
   }

   public void setParams(HashMap values) {
      super.setLoading(true);
      this.params = values;
   }

   public void format(Guid values) {
      super.setLoading(true);
      this.handler = values;
   }
}
