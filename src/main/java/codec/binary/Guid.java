/*
 * Wraps java.util.UUID for parsing, formatting, random creation and a 16-byte encoding. Equality
 * compares the canonical string forms and hashing uses the UUID's hash, so equal Guids hash alike.
 */
package codec.binary;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Guid {
    public UUID uuid;

    public Guid(String uuid) {
        // UUID.fromString throws IllegalArgumentException on malformed text.
        this.uuid = UUID.fromString(uuid);
    }

    @Override
    public String toString() {
        return uuid.toString();
    }

    public byte[] toBytes() {
        // The 16 bytes are the most significant 64 bits then the least, each big-endian, as
        // ByteBuffer writes by default.
        ByteBuffer b = ByteBuffer.wrap(new byte[16]);
        b.putLong(uuid.getMostSignificantBits());
        b.putLong(uuid.getLeastSignificantBits());
        return b.array();
    }

    public byte[] toByteArray() {
        return toBytes();
    }

    public static String format(Guid guid) {
        return guid.toString();
    }


    public static final Guid NIL = new Guid("00000000-0000-0000-0000-000000000000");

    /**
     * Same instance as NIL, so either name compares equal with ==.
     */
    public static final Guid EMPTY = NIL;

    public static Guid random() {
        return new Guid(UUID.randomUUID().toString());
    }

    // Other names callers use for random().
    public static Guid create() { return random(); }
    public static Guid newGuid() { return random(); }
    public static Guid randomId() { return random(); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Guid == false) return false;
        Guid b = (Guid) o;
        return b.toString().equals(this.toString());
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    public int compareTo(Guid b) {
        // The argument is compared against this, so the sign is the opposite of
        // this.uuid.compareTo(b.uuid).
        return b.uuid.compareTo(uuid);
    }
}
