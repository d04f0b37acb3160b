// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A byte array. Its bytes are reachable through getBytes() only between acquire() and release();
 * its size changes through setProperty("length", ...) while it is not acquired.
 */
public class FREByteArray extends FREObject {
    private byte[] bytes = new byte[0];
    private ByteBuffer buffer;

    private FREByteArray() {
        super(null);
    }

    public static FREByteArray newByteArray() {
        return new FREByteArray();
    }

    @Override
    public void setProperty(String name, FREObject property) {
        if (!"length".equals(name)) {
            super.setProperty(name, property);
        }
        if (buffer != null) {
            throw new IllegalStateException("byte array acquired");
        }
        bytes = Arrays.copyOf(bytes, property.getAsInt());
    }

    public void acquire() {
        if (buffer != null) {
            throw new IllegalStateException("byte array already acquired");
        }
        buffer = ByteBuffer.wrap(bytes);
    }

    public ByteBuffer getBytes() {
        if (buffer == null) {
            throw new IllegalStateException("byte array not acquired");
        }
        return buffer;
    }

    public long getLength() {
        return bytes.length;
    }

    public void release() {
        buffer = null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("x:");
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
