package app.model;

import codec.binary.BigInteger;
import codec.binary.LazyValue;

import java.util.HashMap;

/**
 * random() returns the handler and toBytes() returns the params. Each setter marks the value as
 * loading before assigning.
 */
public class Endpoint extends LazyValue {
   private HashMap params;
   private BigInteger handler;

   public Endpoint(BigInteger handler, HashMap params) {
      this.handler = handler;
      this.params = params;
   }

   public HashMap toBytes() {
      return this.params;
   }

   public BigInteger random() {
      return this.handler;
   }

   public void setParams(HashMap values) {
      super.setLoading(true);
      this.params = values;
   }

   public void format(BigInteger values) {
      super.setLoading(true);
      this.handler = values;
   }
}
