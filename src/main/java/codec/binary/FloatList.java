/*
 * A growable float array: values is the storage and count the number of slots in use, with
 * capacity doubling when an append or insert needs more room. The public add, insert and remove
 * methods wrap private helpers and log any exception through Log.error instead of throwing.
 * toArray returns the storage itself when it is exactly full, otherwise a trimmed copy.
 */
package codec.binary;

import java.util.Arrays;

public class FloatList {

    public void add(float val) {
        try { append(val); }
        catch (Exception ex) { Log.error("Could not add(float).", ex); }
    }

    public void addRange(float[] values) {
        if (values != null)
            try { appendRange(values, values.length); }
            catch (Exception ex) { Log.error("Could not addRange(float[]).", ex); }
    }

    public void addList(FloatList coll) {
        if (coll != null)
            try { appendRange(coll.values, coll.count); }
            catch (Exception ex) { Log.error("Could not addRange(FloatCollection).", ex); }
    }

    /**
     * Null until the first add; slots from count up to values.length are spare capacity.
     */
    private float[] values;
    private int count;

    public FloatList() {
    }

    public FloatList(float[] values) {
        this.addRange(values);
    }

    public float get(int index) {
        // Returns 0 with no storage or an index at or past values.length; the check uses capacity,
        // so slots between count and capacity can be read.
        if(values==null || index>=values.length) return 0;
        return values[index];
    }

    public int size() {
        return count;
    }

    public float[] subArray(int index, int length) {
        // Arrays.copyOfRange pads with 0 when index + length runs past the storage.
        float[] bytes=  Arrays.copyOfRange(values,index ,index+length );
        return bytes;
    }

    public void insertRange(int index, float[] values) {
        if (values == null) return;
        try { insertArray(values, values.length, index); }
        catch (Exception ex) { Log.error("Could not insertRange(int,float[]).", ex); }
    }

    public void insertList(int index, FloatList coll) {
        if (coll == null) return;
        try { insertArray(coll.values, coll.count, index); }
        catch (Exception ex) { Log.error("Could not insertRange(int,FloatCollection).", ex); }
    }

    public void removeRange(int index, int count) {
        // removeAt takes the item count first and the offset second, hence count before index
        // here.
        try { removeAt(count, index); }
        catch (Exception ex) { Log.error("Could not removeRange(int,int).", ex); }
    }

    public float[] toArray() {
        // When the storage is exactly full it is returned without copying, so changes to that
        // array show up in the list.
        if (values == null) return new float[0];
        else if (values.length == count) return values;
        else return subArray(0, count);
    }

    private void append(float val) {
        if (values == null) {
            // The first append allocates room for 4.
            values = new float[4];
            values[0] = val;
            count = 1;
        } else {
            int oldLen = count;
            int newLen = count + 1;
            // Example: count 4 and capacity 4, appending calls grow(5), which doubles 4 to 8.
            if (newLen > values.length) {
                float[] temp = grow(newLen);
                System.arraycopy(values, 0, temp, 0, values.length);
                values = temp;
            }
            values[oldLen] = val;
            count = newLen;
        }
    }

    private void appendRange(float[] vals, int valsCount) {
        if (vals == null) return;
        if (values == null) {
            // An empty list takes a copy of the given array as its storage. Only
            // valsCount of its slots count as used.
            values = Arrays.copyOf(vals, vals.length);
            count = valsCount;
        } else {
            int oldLen = count;
            int newLen = count + valsCount;
            if (newLen > values.length) {
                float[] temp = grow(newLen);
                System.arraycopy(values, 0, temp, 0, values.length);
                values = temp;
            }
            // Only valsCount items are copied, so for addList the other list's spare slots are
            // left out.
            System.arraycopy(vals, 0, values, oldLen, valsCount);
            count = newLen;
        }
    }

    private void insertArray(float[] vals, int valsCount, int index)
    {
        if (vals == null) return;
        if (values == null) {
            // With no storage yet the index is ignored and the array becomes the contents.
            values = Arrays.copyOf(vals, vals.length);
            count = valsCount;
        } else {
            // Example: count 3, capacity 4, inserting 2 at index 1 needs 5, so a new array of 8
            // gets old [0], then the 2 new items, then old [1..2].
            int copyFrom = index;
            int copyLen = count - index;
            int newLen = count + valsCount;
            if (newLen > values.length) {
                float[] temp = grow(newLen);
                System.arraycopy(values, 0, temp, 0, copyFrom);
                System.arraycopy(vals, 0, temp, copyFrom, valsCount);
                System.arraycopy(values, index, temp, copyFrom + valsCount, copyLen);
                values = temp;
            } else {
                // The tail moves up first, and arraycopy handles the overlap, so the new items do
                // not overwrite it.
                System.arraycopy(values, index, values, index + valsCount, copyLen);
                System.arraycopy(vals, 0, values, index, valsCount);
            }
            count = newLen;
        }
    }

    private void removeAt(int itemCount, int offset) {
        if (values == null) return;
        int copyFrom = offset + itemCount;
        int copyLen = count - copyFrom;
        // Example: count 5, removing 2 at offset 1 copies items 3 and 4 down to 1 and 2 and leaves
        // count 3; the vacated slots keep their old values.
        System.arraycopy(values, copyFrom, values, offset, copyLen); // remove
        count -= itemCount;
    }

    // Doubles the capacity until it holds the required length.
    private float[] grow(int required) {
        // Starting from at least 1 stops the doubling from looping forever on a zero-length
        // storage array.
        int newLen = Math.max(values.length, 1);
        while (newLen < required) newLen *= 2;
        return new float[newLen];
    }
}
