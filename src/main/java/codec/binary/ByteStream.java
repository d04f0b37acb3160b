package codec.binary;

public class ByteStream {
private byte[] data;

private int position = 0;

private int mark = 0;

public ByteStream(final byte[] data, final int offset) {
    super();

    this.data = data;
    this.position = offset;
    this.mark = offset;
}

public ByteStream(final byte[] data) {
    this(data, 0);
}

public int remaining() {
    return ByteArrays.length(this.data) - this.position;
}

public void mark() {
    this.mark = this.position;
}

public int read(final byte[] data, final int position, int count) {
    // Clamps the request to what is left, so a count past the end copies only the remaining bytes
    // and returns that smaller number.
    if (count >= this.remaining()) {
        count = this.remaining();
    }

    ArrayCopy.copy(this.data, this.position, data, position, count);
    this.position += count;
    return count;
}

public int readByte() {
    if (this.remaining() >= 1) {
        byte b = this.data[this.position++];

        // Bytes are signed in Java; adding 256 maps -1 to 255, so results run 0..255 and -1 means
        // end of data.
        if (b < 0) {
            return 256 + b;
        }
        return b;
    }
    return -1;
}

public void reset() {
    this.position = this.mark;
}

public int skip(int count) {
    final int length = ByteArrays.length(this.data);
    // The new position is clamped against the array length, so a skip past the end stops at the
    // end.
    int p = Bounds.clamp(length, this.position + count);
    count = p - this.position;
    this.position = p;
    return count;
}

}
