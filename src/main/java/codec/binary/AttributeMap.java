/*
 * Abstract LazyValue that keeps string-keyed values in one HashMap, and every read, write and
 * removal synchronizes on a private lock object. copyValues fills a new map under the lock and
 * hands it out. setValues fills a new map from the caller's map and then swaps it in.
 */
package codec.binary;

import java.util.HashMap;
import java.util.Set;

public abstract class AttributeMap extends LazyValue {
   private HashMap values;

   private Object lock;

   protected AttributeMap() {
      values = new HashMap();
      lock = new Object();
   }
   
   public HashMap copyValues() {
      final HashMap result = new HashMap();
      
      synchronized(lock)
      {
         // Copying under the lock gives a consistent snapshot even while other threads put or
         // remove entries.
         for (final String k : (Set<String>) MapUtil.keySet(values))
            MapUtil.asMap(result).put(k, MapUtil.asMap(values).get(k));
      }
      
      return result;
   }

   public Object getValue(final String key) {
      Object value = null;

      synchronized(lock)
      {
         DecodeCallback callback = new DecodeCallback(value);
   
         // getInto reports whether the key was found; a false result yields null whatever the
         // callback holds.
         final boolean result = MapUtil.getInto(values, key, callback);
         
         value = callback.getValue();
   
         if (result)
            return value;
         
         return null;
      }
   }

   public void setValues(HashMap value) {
      if (value == null)
         value = new HashMap();
      
      final HashMap copiedValue = new HashMap();
      
      // The copy is built outside the lock because only the swap below touches the shared field; a
      // null argument leaves the instance empty.
      for (final String k : (Set<String>) MapUtil.keySet(value))
         MapUtil.asMap(copiedValue).put(k, MapUtil.asMap(value).get(k));

      synchronized(lock)
      {
         values = copiedValue;
      }
   }

   public void putValue(final String key, final Object value) {
      synchronized(lock)
      {
         MapUtil.asMap(values).put(key, value);
      }
   }

   public boolean containsKey(final String key) {
      synchronized(lock)
      {
         return MapUtil.containsKey(values, key);
      }
   }

   /**
    * The dynamic-value names callers use for getValue, putValue and a remove.
    */
   public Object getDynamicValue(final String key) {
      return getValue(key);
   }

   public void setDynamicValue(final String key, final Object value) {
      putValue(key, value);
   }

   public boolean unsetDynamicValue(final String key) {
      synchronized(lock)
      {
         return MapUtil.remove(values, key);
      }
   }
}
