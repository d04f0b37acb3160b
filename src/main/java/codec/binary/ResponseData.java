package codec.binary;

import java.util.HashMap;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class ResponseData {
private byte[] data;

private String name;

private byte[] bytes;

private HashMap headers;

private String text;

private Object payload;

public byte[] getData() {
    return this.data;
}

public String getName() {
    return this.name;
}

public byte[] getBytes() {
    return this.bytes;
}

public HashMap getHeaders() {
    return this.headers;
}

public String getText() {
    return this.text;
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

void setBytes(final byte[] bytes) {
    this.bytes = bytes;
}

// Stores the given map as is; later changes to it show here.
void setHeaders(final HashMap headers) {
    this.headers = headers;
}

void setText(final String text) {
    this.text = text;
}

void setPayload(final Object payload) {
    this.payload = payload;
}

}
