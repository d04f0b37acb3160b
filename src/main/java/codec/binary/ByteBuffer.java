/*
 * Keeps bytes in a backing array that may be larger than needed, with count marking how many are
 * in use. Writes, inserts and removes shift bytes within that array, and the array doubles when it
 * is full. Reads return copies, so callers never see spare capacity or later edits. Bad indexes on
 * getByte and getBytes throw. Bad input to insertRange and removeRange is logged instead, and the
 * contents stay as they were.
 */
package codec.binary;

import java.util.Arrays;

/**
 * Growable byte array, the byte member of the FloatList/BooleanList family (not java.nio). Its
 * mutators catch and log failures instead of throwing. Unlike those lists it copies arrays in and
 * out, because encoders edit the buffer in place (insertRange/removeRange) while callers still
 * hold the arrays they wrote or read.
 */
public class ByteBuffer {

    public void write(byte val) {
        try {
            ensureCapacity(count + 1);
            values[count++] = val;
        }
        catch (Exception ex) { Log.error("Could not write(byte).", ex); }
    }

    public void write(byte[] values) {
        // A null array is ignored without logging. Otherwise the bytes are appended through the
        // same insertArray path that insertRange uses.
        if (values != null)
            try { insertArray(values, count); }
            catch (Exception ex) { Log.error("Could not write(byte[]).", ex); }
    }

    // Other names callers use for write.
    public void append(byte val) { write(val); }
    public void append(byte[] values) { write(values); }
    public void appendByte(byte val) { write(val); }
    public void appendBytes(byte[] values) { write(values); }
    public void writeByte(byte val) { write(val); }
    public void writeBytes(byte[] values) { write(values); }

    /**
     * Only the first count bytes are contents; the rest is spare capacity and is never returned.
     */
    private byte[] values = new byte[0];
    private int count;

    public ByteBuffer() {
    }

    public ByteBuffer(byte[] values) {
        // The array is copied in, so later changes to the caller's array do not reach this buffer.
        this.write(values);
    }

    /**
     * Indexes outside 0..size()-1 throw ArrayIndexOutOfBoundsException.
     */
    public byte getByte(int index) {
        if (index < 0 || index >= count) throw new ArrayIndexOutOfBoundsException(index);
        return values[index];
    }

    /**
     * A range running past size() throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getBytes(int index, int length) {
        // An end equal to size() is allowed: getBytes(2, 3) on five bytes returns the last three.
        if (index < 0 || length < 0 || index + length > count) throw new ArrayIndexOutOfBoundsException(index + length);
        return Arrays.copyOfRange(values, index, index + length);
    }

    public int size() {
        return count;
    }

    /**
     * Inserts the bytes before index, moving the rest right: [a,b,c] with [x,y] at 1 gives
     * [a,x,y,b,c].
     */
    public void insertRange(int index, byte[] values) {
        if (values == null) return;
        try {
            // index may equal size(), which appends: inserting [x] at 2 into [a,b] gives [a,b,x].
            if (index < 0 || index > count) throw new ArrayIndexOutOfBoundsException(index);
            insertArray(values, index);
        }
        catch (Exception ex) { Log.error("Could not insertRange(int,byte[]).", ex); }
    }

    public void removeRange(int index, int length) {
        try {
            // The range is checked before anything moves, so a bad range is logged and the
            // contents stay unchanged.
            if (index < 0 || length < 0 || index + length > count) throw new ArrayIndexOutOfBoundsException(index + length);
            // The tail is shifted left over the removed bytes: [a,b,c,d,e] with index 1 and length
            // 2 gives [a,d,e].
            System.arraycopy(values, index + length, values, index, count - index - length);
            count -= length;
        }
        catch (Exception ex) { Log.error("Could not removeRange(int,int).", ex); }
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(values, count);
    }

    public byte[] toArray() {
        return toByteArray();
    }

    private void insertArray(byte[] vals, int index) {
        ensureCapacity(count + vals.length);
        // The tail moves first so the inserted bytes do not overwrite it.
        System.arraycopy(values, index, values, index + vals.length, count - index);
        System.arraycopy(vals, 0, values, index, vals.length);
        count += vals.length;
    }

    // Doubles the capacity, starting at 4, until it holds the required length.
    private void ensureCapacity(int required) {
        if (required <= values.length) return;
        // Growth starts at 4 even from an empty array. One byte written into a new buffer gives
        // capacity 4; nine more bytes then take it from 4 to 8 to 16.
        int newLen = Math.max(values.length, 4);
        while (newLen < required) newLen *= 2;
        values = Arrays.copyOf(values, newLen);
    }
}
