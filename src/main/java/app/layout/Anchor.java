/*
 * Names four corners, each mapped to a fixed integer index from 1 to 4. A lookup table is built
 * once when the enum class initialises, so fromIndex can turn an index back into its constant.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum Anchor {
   TopLeft(1),
   TopRight(2),
   BottomRight(3),
   BottomLeft(4);

   private final int index;
   private static final Map byIndex = new HashMap();

   static {
      Iterator iterator = EnumSet.allOf(Anchor.class).iterator();

      while(iterator.hasNext()) {
         Anchor anchor = (Anchor)iterator.next();
         byIndex.put(Integer.valueOf(anchor.getIndex()), anchor);
      }

   }

   private Anchor(int index) {
      this.index = index;
   }

   public int getIndex() {
      return this.index;
   }

   /**
    * Returns null for any index outside 1 to 4, since the map has no entry for it.
    */
   public static Anchor fromIndex(int index) {
      return (Anchor)byIndex.get(Integer.valueOf(index));
   }
}
