/*
 * A class with no state or behaviour; its constructor does nothing.
 */
package codec.binary;

public class EmptyMarker {

    public EmptyMarker()  {
        // noop.
    }

}
