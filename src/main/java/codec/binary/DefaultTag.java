package codec.binary;

/**
 * Marker type with no behavior; both factories return a new instance.
 */
public class DefaultTag implements FormatOptions {
public static DefaultTag create() {
    return new DefaultTag();
}

public static DefaultTag createDefault() {
    return new DefaultTag();
}

}
