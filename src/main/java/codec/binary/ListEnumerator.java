/*
 * Walks the list by index up to the size recorded at construction, so hasMoreElements ignores
 * later additions, and removals can make nextElement throw IndexOutOfBoundsException.
 */
package codec.binary;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Enumerates an ArrayList instance.
 */
final class ListEnumerator implements Enumeration {
    
    
    public boolean hasMoreElements() {
        return index < size;
    }


    public Object nextElement() {
        return list.get(index++);
    }
    

    ListEnumerator(ArrayList list) {
        this.list = list;
        this.size = list.size();
    }

    
    int size;
    int index;
    final ArrayList list;

}
