/*
 * Cast and equality helpers: a cast that fails yields null, and two nulls count as equal.
 */
package codec.binary;

public class Asn1Cast {

    public static Object castOrNull(Object obj, Class cls) {
        try {
            return cls.cast(obj);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        return (a == null) ? (b == null) : (a.equals(b));
    }
}
