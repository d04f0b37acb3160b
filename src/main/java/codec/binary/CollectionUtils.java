/*
 * Static helpers over raw ArrayList: copying into arrays, building lists from arrays and
 * iterables, taking sublists, inserting and removing ranges, and giving an Enumeration view
 * through ListEnumerator. count and toList are alternate names for size, asList and fromArray.
 */
package codec.binary;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Provides utility methods for ArrayList collections.
 */
public class CollectionUtils {
	

	public static int size(ArrayList value) {
		return value.size();
	}
	
	/**
	 * Returns the same list, not a copy.
	 */
	public static ArrayList asList(ArrayList value) {
		return value;
	}
	
	/**
	 * dest needs room for src.size() elements from destOffset; otherwise
	 * ArrayIndexOutOfBoundsException is thrown partway through, after the earlier elements are
	 * already written.
	 */
	public static void copyTo(ArrayList src, Object[] dest, int destOffset) {
		for (int i = 0; i < src.size(); i++) {
			dest[destOffset + i] = src.get(i);
		}
	}
	
	public static void insert(ArrayList value, int index, Object element) {
		value.add(index, element);
	}
	
	public static void removeAt(ArrayList value, int index) {
		value.remove(index);
	}

	
	public static ArrayList fromArray(Object[] elements) {
		
		ArrayList value = new ArrayList(elements.length);
		
		for (Object item: elements) {
			value.add(item);
		}
		
		return value;
	}
	

	public static ArrayList fromIterable(Iterable elements) {
				
		ArrayList value = new ArrayList();
		
		for (Object item: elements) {
			value.add(item);
		}
		
		return value;
	}
	
	
	public static void addAll(ArrayList value, Iterable elements) {
		for (Object item: elements) {
			value.add(item);
		}	
	}
	
	
	public static void addAll(ArrayList value, Object[] elements) {
		for (Object item: elements) {
			value.add(item);
		}	
	}
	
	
	/**
	 * length is a count. The result is a new list, so later changes to src do not show in it.
	 */
	public static ArrayList subList(ArrayList src, int startIndex, int length) {
		
		ArrayList value = new ArrayList(length);
		
		for (int i = 0; i < length; i++) {
			value.add(src.get(startIndex + i));
		}
		
		return value;
	}
	
	
	/**
	 * Inserting at index + n keeps src's order: inserting a and b at 2 puts a at 2 and b at 3.
	 */
	public static void insertAll(ArrayList dest, int index, Iterable src) {
		int n = 0;
		for (Object item : src) {
			dest.add(index + n, item);
			n++;
		}
	}
	
	
	public static void insertAll(ArrayList dest, int index, Object[] src) {
		int n = 0;
		for (Object item : src) {
			dest.add(index + n, item);
			n++;
		}
	}
	
	
	/**
	 * Removing at the same index length times works because each removal shifts the following
	 * elements left into that slot.
	 */
	public static void removeRange(ArrayList dest, int index, int length) {

		for (int i = 0; i < length; i++) {
			dest.remove(index);
		}
	}
	
	
	/**
	 * ListEnumerator records the size at this moment, so elements added later are not enumerated.
	 */
	public static Enumeration enumerate(ArrayList elements) {		
		return new ListEnumerator(elements);
	}

	public static int count(ArrayList value) { return size(value); }
	public static ArrayList toList(ArrayList value) { return asList(value); }
	public static ArrayList toList(Object[] elements) { return fromArray(elements); }
}
