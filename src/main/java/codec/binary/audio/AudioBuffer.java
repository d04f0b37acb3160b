package codec.binary.audio;

/**
 * A run of 16-bit little-endian PCM bytes passed between the audio engine and its listener.
 */
public class AudioBuffer {
    private byte[] data;
    private int offset;
    private int length;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }
}
