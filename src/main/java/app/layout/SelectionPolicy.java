/*
 * Names two selection policies, each with a fixed integer code, 1 or 2. A lookup table is built
 * once when the enum class initialises, so fromCode can turn a code back into its constant.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum SelectionPolicy {
   Random(1),
   Bursty(2);

   private final int code;
   private static final Map byCode = new HashMap();

   static {
      Iterator iterator = EnumSet.allOf(SelectionPolicy.class).iterator();

      while(iterator.hasNext()) {
         SelectionPolicy policy = (SelectionPolicy)iterator.next();
         byCode.put(Integer.valueOf(policy.getCode()), policy);
      }

   }

   private SelectionPolicy(int code) {
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }

   /**
    * Returns null for any code other than 1 or 2, since the map has no entry for it.
    */
   public static SelectionPolicy fromCode(int code) {
      return (SelectionPolicy)byCode.get(Integer.valueOf(code));
   }
}
