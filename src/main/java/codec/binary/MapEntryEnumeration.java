/*
 * Enumerates a HashMap's entries over a snapshot of its keys taken at construction, looking each
 * value up when it is reached. Keys added later are not visited, and a key removed later yields an
 * entry with a null value.
 */
package codec.binary;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashMap;

final class MapEntryEnumeration implements Enumeration {

    final HashMap map;
    Object[] keys;
    int i;

    MapEntryEnumeration(HashMap m) {
        map = m;
        keys = map.keySet().toArray();
    }

    @Override
    public boolean hasMoreElements() {
        return i < keys.length;
    }

    public AbstractMap.SimpleEntry nextEntry() {
        Object key = keys[i++];
        return new AbstractMap.SimpleEntry(key, map.get(key));
    }

    @Override
    public Object nextElement() {
        return nextEntry();
    }
}
