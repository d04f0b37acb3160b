/*
 * Keeps items in a LinkedHashMap keyed by a long, so lookups go by key while getKeys and getItems
 * return snapshots in first-insertion order. The shared monitor makes each call atomic.
 */
package codec.binary;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds data items by a numeric key (an SCTP TSN), in the order they were added. Every member is
 * synchronized, so the send and receive paths may share one buffer.
 */
public class DataBuffer {
    private final LinkedHashMap<Long, Object> items = new LinkedHashMap<Long, Object>();

    /**
     * Putting an existing key replaces its item but keeps the key's original place in the order.
     */
    public synchronized void put(long key, Object item) {
        items.put(key, item);
    }

    public synchronized Object get(long key) {
        return items.get(key);
    }

    /**
     * Returns the removed item, or null when the key was absent.
     */
    public synchronized Object remove(long key) {
        return items.remove(key);
    }

    /**
     * The keys in the order their items were added.
     */
    public synchronized long[] getKeys() {
        // Copied under the lock, so the array matches one moment of the map and later puts do not
        // change it.
        long[] keys = new long[items.size()];
        int i = 0;
        for (Long key : items.keySet()) {
            keys[i++] = key;
        }
        return keys;
    }

    /**
     * The items in the order they were added.
     */
    public synchronized ArrayList<Object> getItems() {
        return new ArrayList<Object>(items.values());
    }

    public synchronized int size() {
        return items.size();
    }
}
