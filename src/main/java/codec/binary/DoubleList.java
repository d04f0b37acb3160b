package codec.binary;

import java.util.Arrays;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class DoubleList {
private double[] values;

private int count;

public void add(double item) {
    try {
        this.appendValue(item);
    } catch (Exception ex) {
        Log.error("Could not add(double).", ex);
    }
}

public void addRange(final double[] items) {
    if (items != null) {
        try {
            this.appendArray(items, items.length);
        } catch (Exception ex) {
            Log.error("Could not addRange(double[]).", ex);
        }
    }
}

public void addRange(final DoubleList items) {
    if (items != null) {
        try {
            this.appendArray(items.values, items.count);
        } catch (Exception ex) {
            Log.error("Could not addRange(DoubleCollection).", ex);
        }
    }
}

public DoubleList() {
    // Default Constructor
}

public DoubleList(final double[] items) {
    this.addRange(items);
}

public double valueAt(final int position) {
    // Checks against capacity, not count, so a position between count and capacity returns a stale
    // or zero value rather than failing.
    if (this.values != null && position < this.values.length) {
        return this.values[position];
    }
    return 0.0;
}

public int getCount() {
    return this.count;
}

// Reads the backing array directly; a range past capacity throws.
public double[] getRange(final int start, final int length) {
    return Arrays.copyOfRange(this.values, start, start + length);
}

public void insertRange(final int position, final double[] items) {
    if (items != null) {
        try {
            this.insertArray(items, items.length, position);
        } catch (Exception ex) {
            Log.error("Could not insertRange(int,double[]).", ex);
        }
    }
}

public void insertRange(final int position, final DoubleList items) {
    if (items != null) {
        try {
            this.insertArray(items.values, items.count, position);
        } catch (Exception ex) {
            Log.error("Could not insertRange(int,DoubleCollection).", ex);
        }
    }
}

public void removeRange(final int start, final int length) {
    try {
        this.removeArray(length, start);
    } catch (Exception ex) {
        Log.error("Could not removeRange(int,int).", ex);
    }
}

public double[] toArray() {
    if (this.values == null) {
        return new double[] {};
    }
    // When the backing array is full, the array itself is returned, so later writes to it change
    // the list.
    if (this.values.length == this.count) {
        return this.values;
    }

    return this.getRange(0, this.count);
}

private void appendValue(final double value) {
    if (this.values == null) {
        // The first single add starts with capacity 4.
        this.values = new double[4];
        this.values[0] = value;
        this.count = 1;
    } else {
        int needed = this.count + 1;
        if (needed > this.values.length) {
            double[] newArray = this.allocate(needed);
            // Copies the whole old array; entries beyond count come along too.
            System.arraycopy(this.values, 0, newArray, 0, this.values.length);
            this.values = newArray;
        }
        this.values[this.count] = value;
        this.count++;
    }
}

private void appendArray(final double[] values, final int length) {
    if (values != null) {
        if (this.values == null) {
            // The first bulk add adopts the caller's array without copying, so the list and caller
            // then share storage.
            this.values = values;
            this.count = length;
        } else {
            int needed = this.count + length;
            if (needed > this.values.length) {
                double[] newArray = this.allocate(needed);
                System.arraycopy(this.values, 0, newArray, 0, this.values.length);
                this.values = newArray;
            }
            System.arraycopy(values, 0, this.values, this.count, length);
            this.count += length;
        }
    }
}

private void insertArray(final double[] values, final int length, final int position) {
    if (values != null) {
        if (this.values == null) {
            this.values = values;
            this.count = length;
        } else {
            double[] newArray;
            // Number of live values after the insert point that must move right by length.
            int shift = this.count - position;
            int needed = this.count + length;
            if (needed > this.values.length) {
                newArray = this.allocate(needed);
                // When growing, values are laid out in the new array in order: head, inserted
                // items, then the shifted tail.
                System.arraycopy(this.values, 0, newArray, 0, position);
                System.arraycopy(values, 0, newArray, position, length);
                System.arraycopy(this.values, position, newArray, position + length, shift);
                this.values = newArray;
            } else {
                // In place, the tail moves first so the inserted items do not overwrite values
                // still to be moved.
                System.arraycopy(this.values, position, this.values, position + length, shift);
                System.arraycopy(values, 0, this.values, position, length);
            }
            this.count += length;
        }
    }
}

private void removeArray(final int length, final int position) {
    if (this.values != null) {
        int start = position + length;
        int shift = this.count - start;
        // Moves the tail left over the removed span; the values past the new count are left in
        // place.
        System.arraycopy(this.values, start, this.values, position, shift);
        this.count -= length;
    }
}

private double[] allocate(final int needed) {
    // an empty backing array would never grow by doubling
    int newLength = Math.max(this.values.length, 1);
    // Doubles until it fits, e.g. capacity 4 and needed 9 gives 16.
    while (newLength < needed) {
        newLength *= 2;
    }
    return new double[newLength];
}

}
