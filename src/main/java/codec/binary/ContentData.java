package codec.binary;

/**
 * Read-only to callers outside the package, since its setters are package-private.
 */
public class ContentData {
private byte[] data;

private String name;

private Object payload;

public byte[] getData() {
    return this.data;
}

public String getName() {
    return this.name;
}

public Object getPayload() {
    return this.payload;
}

void setData(final byte[] data) {
    this.data = data;
}

void setName(final String name) {
    this.name = name;
}

void setPayload(final Object payload) {
    this.payload = payload;
}

}
