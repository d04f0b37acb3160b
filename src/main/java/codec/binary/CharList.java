package codec.binary;

import java.util.Arrays;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class CharList {
private char[] chars;

private int count;

public void add(char item) {
    try {
        this.appendChar(item);
    } catch (Exception ex) {
        Log.error("Could not add(char).", ex);
    }
}

public void addRange(final char[] items) {
    if (items != null) {
        try {
            this.appendArray(items, items.length);
        } catch (Exception ex) {
            Log.error("Could not addRange(char[]).", ex);
        }
    }
}

public void addRange(final CharList items) {
    if (items != null) {
        try {
            this.appendArray(items.chars, items.count);
        } catch (Exception ex) {
            Log.error("Could not addRange(CharacterCollection).", ex);
        }
    }
}

public CharList() {
    // Default Constructor
}

public CharList(final char[] items) {
    this.addRange(items);
}

public char charAt(final int position) {
    // Checks against capacity, not count, so a position between count and capacity returns a stale
    // or zero char rather than failing.
    if (this.chars != null && position < this.chars.length) {
        return this.chars[position];
    }
    return (char) 0;
}

public int getCount() {
    return this.count;
}

// Reads the backing array directly; a range past capacity throws.
public char[] getRange(final int start, final int length) {
    return Arrays.copyOfRange(this.chars, start, start + length);
}

public void insertRange(final int position, final char[] items) {
    if (items != null) {
        try {
            this.insertArray(items, items.length, position);
        } catch (Exception ex) {
            Log.error("Could not insertRange(int,char[]).", ex);
        }
    }
}

public void insertRange(final int position, final CharList items) {
    if (items != null) {
        try {
            this.insertArray(items.chars, items.count, position);
        } catch (Exception ex) {
            Log.error("Could not insertRange(int,CharacterCollection).", ex);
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

public char[] toArray() {
    if (this.chars == null) {
        return new char[] {};
    }
    // When the backing array is full, the array itself is returned, so later writes to it change
    // the list.
    if (this.chars.length == this.count) {
        return this.chars;
    }

    return this.getRange(0, this.count);
}

private void appendChar(final char value) {
    if (this.chars == null) {
        // The first single add starts with capacity 4.
        this.chars = new char[4];
        this.chars[0] = value;
        this.count = 1;
    } else {
        int needed = this.count + 1;
        if (needed > this.chars.length) {
            char[] newArray = this.allocate(needed);
            // Copies the whole old array; entries beyond count come along too.
            System.arraycopy(this.chars, 0, newArray, 0, this.chars.length);
            this.chars = newArray;
        }
        this.chars[this.count] = value;
        this.count++;
    }
}

private void appendArray(final char[] values, final int length) {
    if (values != null) {
        if (this.chars == null) {
            // The first bulk add adopts the caller's array without copying, so the list and caller
            // then share storage.
            this.chars = values;
            this.count = length;
        } else {
            int needed = this.count + length;
            if (needed > this.chars.length) {
                char[] newArray = this.allocate(needed);
                System.arraycopy(this.chars, 0, newArray, 0, this.chars.length);
                this.chars = newArray;
            }
            System.arraycopy(values, 0, this.chars, this.count, length);
            this.count += length;
        }
    }
}

private void insertArray(final char[] values, final int length, final int position) {
    if (values != null) {
        if (this.chars == null) {
            this.chars = values;
            this.count = length;
        } else {
            char[] newArray;
            // Number of live chars after the insert point that must move right by length.
            int shift = this.count - position;
            int needed = this.count + length;
            if (needed > this.chars.length) {
                newArray = this.allocate(needed);
                // When growing, chars are laid out in the new array in order: head, inserted
                // items, then the shifted tail.
                System.arraycopy(this.chars, 0, newArray, 0, position);
                System.arraycopy(values, 0, newArray, position, length);
                System.arraycopy(this.chars, position, newArray, position + length, shift);
                this.chars = newArray;
            } else {
                // In place, the tail moves first so the inserted items do not overwrite chars
                // still to be moved.
                System.arraycopy(this.chars, position, this.chars, position + length, shift);
                System.arraycopy(values, 0, this.chars, position, length);
            }
            this.count += length;
        }
    }
}

private void removeArray(final int length, final int position) {
    if (this.chars != null) {
        int start = position + length;
        int shift = this.count - start;
        // Moves the tail left over the removed span; the chars past the new count are left in
        // place.
        System.arraycopy(this.chars, start, this.chars, position, shift);
        this.count -= length;
    }
}

private char[] allocate(final int needed) {
    // an empty backing array would never grow by doubling
    int newLength = Math.max(this.chars.length, 1);
    // Doubles until it fits, e.g. capacity 4 and needed 9 gives 16.
    while (newLength < needed) {
        newLength *= 2;
    }
    return new char[newLength];
}

}
