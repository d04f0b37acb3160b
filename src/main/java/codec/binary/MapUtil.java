/*
 * Static wrappers over HashMap, several under more than one name. keys, values, keyView and keySet
 * return the map's live views. remove and getInto first check containsKey, so they report whether
 * the key was present; getInto stores the value in a DecodeCallback and leaves it untouched when
 * the key is missing.
 */
package codec.binary;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public class MapUtil {
    public static int size(HashMap map) {
        return map.size();
    }

    public static HashMap asMap(HashMap map) {
        return map;
    }

    public static Set keys(HashMap map) {
        return map.keySet();
    }

    public static Collection values(HashMap map) {
        return map.values();
    }

    public static void put(HashMap map, Object key, Object value) {
        map.put(key, value);
    }

    public static void set(HashMap map, Object key, Object value) {
        map.put(key, value);
    }

    public static boolean remove(HashMap map, Object key) {
        if (map.containsKey(key) == false) return false;
        map.remove(key);
        return true;
    }

    public static boolean getInto(HashMap map, Object key, DecodeCallback item) {
        // containsKey tells a key mapped to null from an absent key, so a null-mapped key returns
        // true and stores null.
        if (map.containsKey(key) == false) return false;
        item.setValue(map.get(key));
        return true;
    }

    public static Enumeration entries(HashMap map) {
        // The enumeration snapshots the key set at this call.
        return new MapEntryEnumeration(map);
    }

    public static Set keyView(HashMap map) {
        return map.keySet();
    }

    public static Set keySet(HashMap map) {
        return keys(map);
    }

    public static HashMap asMutableMap(HashMap map) {
        return asMap(map);
    }

    public static boolean containsKey(HashMap map, Object key) {
        return map.containsKey(key);
    }

    public static boolean lookup(HashMap map, Object key, DecodeCallback item) { return getInto(map, key, item); }
    public static Set getKeys(HashMap map) {
        return keys(map);
    }

    public static boolean tryGetValue(HashMap map, Object key, DecodeCallback item) {
        return getInto(map, key, item);
    }
}
