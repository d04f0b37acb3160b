package codec.binary;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class ByteAccumulator {
private ByteBuffer buffer = new ByteBuffer();

public int size() {
    return this.buffer.size();
}

public void reset() {
    this.buffer = new ByteBuffer();
}

public byte[] toByteArray() {
    return this.buffer.toByteArray();
}

public void write(final byte b) {
    this.buffer.write(b);
}

public void write(final byte[] data) {
    this.buffer.write(data);
}

public void write(final byte[] data, final int offset, final int count) {
    // Copies only the given slice before appending, so the rest of the array is not written.
    this.buffer.write(ArrayCopy.copyOfRange(data, offset, count));
}

public void writeTo(final ByteAccumulator accumulator) {
    accumulator.write(this.buffer.toByteArray());
}

}
