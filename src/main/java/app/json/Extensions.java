/*
 * Keeps named extension values as raw JSON strings. A list records the order in which names were
 * first added, and a map holds the text for each name; put keeps the two in step. Parsing and
 * serialising go through MessageCodec, and every put sets the LazyValue base to loading.
 */
package app.json;

import codec.binary.JsonUtils;
import codec.binary.LazyValue;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extension values by name, each as raw JSON text, in the order they were first put.
 */
public class Extensions extends LazyValue {
   /**
    * Names in first-put order. A name appears at most once, because put only adds it when the map
    * lacks it.
    */
   private ArrayList keys = new ArrayList();
   private HashMap values = new HashMap();

   public Extensions() {
   }

   /**
    * A null value removes the name. With validate set, a value that is not valid JSON throws.
    */
   public void put(String name, String json, boolean validate) {
      // Only non-null text is validated, so a removal never throws.
      if (validate && json != null && !JsonUtils.isValidJson(json)) {
         throw sneakyThrow(new Exception("The extension value is not valid JSON."));
      }
      if (json == null) {
         keys.remove(name);
         values.remove(name);
      } else {
         if (!values.containsKey(name)) {
            // Replacing a name keeps its first position; put a, put b, then put a again leaves the
            // keys as [a, b].
            keys.add(name);
         }
         values.put(name, json);
      }
      // Runs after removals too, so every put sets loading, even one that removes an absent name.
      super.setLoading(true);
   }

   public String get(String name) {
      return (String) values.get(name);
   }

   /**
    * A copy of the names, in insertion order.
    */
   public ArrayList getKeys() {
      return new ArrayList(keys);
   }

   public int size() {
      return keys.size();
   }

   public static Extensions parse(String json) {
      return MessageCodec.parseExtensions(json);
   }

   public String toJson() {
      return MessageCodec.serializeExtensions(this);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
