package codec.binary;

import java.util.Arrays;

/**
 * Acts as a list of boolean values.
 */
public class BooleanList {


    /**
     * values may be longer than count, and only the first count slots hold elements. It stays null
     * until something is added.
     */
    private boolean[] values;
    private int count;


    /**
     * Doubles from the current length until minLength fits: length 4 with minLength 9 gives 16.
     * The contents are not copied here.
     */
    private boolean[] grow(int minLength){
        int l = Math.max(values.length, 1);
        while (l < minLength) {
            l *= 2;
        }
        return new boolean[l];
    }


    private void append(boolean value) {

        if (values == null) {

            // The first element starts the list with a capacity of four.
            values = new boolean[4];
            values[0] = value;
            count = 1;

        } else {

            int remaining = count + 1;
            if (remaining > values.length) {
                // Only the old elements are copied; the new one is written just below.
                boolean[] temp = grow(remaining);
                System.arraycopy(values, 0, temp, 0, values.length);
                values = temp;
            }

            values[count] = value;
            count += 1;

        }
    }


    private void appendArray(boolean[] value, int count) {

        if (value == null) {
            return;
        }

        if (values == null) {
           // On an empty list the caller's array becomes the backing store without a copy, so
           // later writes to either one are shared.
           values = value;
           this.count = count;
        } else {

            int remaining = this.count + count;
            if (remaining > values.length) {
                boolean[] temp = grow(remaining);
                System.arraycopy(values, 0, temp, 0, values.length);
                values = temp;
            }
            System.arraycopy(value, 0, values, this.count, count);
            this.count += count;
        }

    }


    private void insertArray(boolean[] value, int count, int index) {

        if (value == null) {
            return;
        }

        if (values == null) {
            // Same adoption as in appendArray. index is not used on this path.
            values = value;
            this.count = count;
        } else {

            int i = index;
            // c is the number of elements from index on, which move right by count.
            int c = this.count - i;
            int l = this.count + count;

            if (l > values.length) {

                // The new array gets the head, then the inserted values, then the tail. Inserting
                // [x,y] at 1 into [a,b,c] gives [a,x,y,b,c].
                int o = 0;
                int l0 = index;
                boolean[] temp = grow(l);

                System.arraycopy(values, o, temp, 0, l0);
                o += l0;
                System.arraycopy(value, 0, temp, o, count);
                o += count;
                System.arraycopy(values, i, temp, o, c);

                values = temp;

            } else {
                // The tail must move first, or writing the new values would overwrite it.
                // arraycopy copies overlapping ranges correctly.
                System.arraycopy(values, i, values, index + count, c);
                System.arraycopy(value, 0, values, index, count);
            }

            this.count += count;
        }

    }


    private void removeInternal(int length, int startIndex) {

        if (values == null) {
            return;
        }

        // Moves the tail left over the removed range. Removing 2 at 1 from [a,b,c,d] leaves [a,d]
        // with count 2. Slots past the new count are left as they were.
        int i = startIndex + length;
        int c = this.count - i;

        System.arraycopy(values, i, values, startIndex, c);

        this.count -= length;
    }


     public void add(boolean item) {

        // Failures are logged and swallowed, and the list keeps whatever state it had reached.
        try {
            append(item);
        } catch (Exception e) {
            Log.error("Could not add(boolean).", e);
        }

    }


   /**
    * Adds the specified array elements to the current list.
    * @param collection The array to add.
    */
   public void addRange(boolean[] collection) {

        if (collection == null) {
            return;
        }

        try {
            appendArray(collection, collection.length);
        } catch (Exception e) {
            Log.error("Could not addRange(boolean[]).", e);
        }

    }


    /**
    * Adds the specified collection elements to the current list.
    * @param collection The collection to add.
    */
    public void addRange(BooleanList collection) {

        if (collection == null) {
            return;
        }

        try {
            appendArray(collection.values == null ? null : collection.values.clone(), collection.count);
        } catch (Exception e) {
            Log.error("Could not addRange(BooleanCollection).", e);
        }

    }


    /**
     * Creates a list holding the given values.
     * @param values The initial elements.
     */
    public BooleanList(boolean[] values) {
        // A null array leaves the list empty. A non-null one is adopted without a copy.
        this();
        addRange(values);
    }


	/**
	 * Gets the element at the specified index.
	 * @param index The zero-based index of the element to get.
	 * @return The element at the specified index.
	 */
	public boolean get(int index) {
		// The check uses the array length rather than count. Before any add, or at or past that
		// length, false is returned.
		if (values == null || index >= values.length) {
		   return false;
		}
		return values[index];
	}


    /**
     * Gets the number of elements in the list.
     * @return The number of elements in the list.
     */
    public int size() {
        return count;
    }


    /**
     * Extracts a sub-sequence from the current instance as a boolean array.
     * @param index The index of the source array.
     * @param length The number of elements to extract.
     * @return The extracted elements.
     */
    public boolean[] subArray(int index, int length) {
        // Arrays.copyOfRange pads with false past the array's end, and throws NullPointerException
        // if nothing was ever added.
        return Arrays.copyOfRange(values, index, index + length);
    }


    /**
    * Adds the specified array elements to the current list.
    * @param index The index at which to add the collection.
    * @param collection The array to add.
    */
    public void insertRange(int index, boolean[] collection) {

        if (collection == null) {
            return;
        }

        try {
            insertArray(collection, collection.length, index);
        } catch (Exception e) {
            Log.error("Could not insertRange(int,boolean[]).", e);
        }

    }


     /**
     * Adds the specified collection elements to the current list.
     * @param index The index at which to add the collection.
     * @param collection The collection to add.
     */
     public void insertRange(int index, BooleanList collection) {

        if (collection == null) {
            return;
        }

        try {
            insertArray(collection.values == null ? null : collection.values.clone(), collection.count, index);
        } catch (Exception e) {
            Log.error("Could not insertRange(int,BooleanCollection).", e);
        }

    }


    /**
     * Removes the specified number of elements from the current list.
     * @param index The index from which the elements will be removed.
     * @param length The number of elements to remove.
     */
    public void removeRange(int index, int length) {

        try {
            removeInternal(length, index);
        } catch (Exception e) {
            Log.error("Could not removeRange(int,int).", e);
        }

    }


    /**
     * Creates a boolean array containing the elements of the current instance.
     * @return A boolean array containing the elements of the current instance.
     */
    public boolean[] toArray() {

        if (values == null) {
            return new boolean[0];
        }

        // When the array is exactly full, the backing array itself is returned, so changes to it
        // show in the list.
        if (values.length == count) {
            return values;
        }

        return subArray(0, count);
    }


    /**
     * Creates a new instance of the BooleanList class.
     */
    public BooleanList() {
    }


}
