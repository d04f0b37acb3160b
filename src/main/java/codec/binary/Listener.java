package codec.binary;

/**
 * Base listener whose onEvent does nothing.
 */
public class Listener {
public void onEvent(final Object sender, final String type, final String data) {
}

}
