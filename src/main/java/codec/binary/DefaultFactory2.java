/*
 * Two factory methods, each returning a new FormatOptions instance with no fields of its own.
 */
package codec.binary;

public class DefaultFactory2 implements FormatOptions
{

    public static DefaultFactory2 create() {
        return new DefaultFactory2();
    }

    public static DefaultFactory2 createDefault() {
        return new DefaultFactory2();
    }
}
