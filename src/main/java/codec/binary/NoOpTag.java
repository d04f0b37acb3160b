package codec.binary;

/**
 * Marker type with no behavior.
 */
public class NoOpTag implements FormatOptions {
public static NoOpTag create() {
    return new NoOpTag();
}

}
