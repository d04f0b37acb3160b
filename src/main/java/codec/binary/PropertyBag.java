/*
 * getProperty and setProperty pass straight through to getValue and putValue, so a property and an
 * attribute with the same key are the same entry.
 */
package codec.binary;

/**
 * Base of the datagram socket events: an attribute map whose values are read and written as
 * named properties, so that callers can attach their own context to an event.
 */
public abstract class PropertyBag extends AttributeMap {
    public Object getProperty(String key) {
        return getValue(key);
    }

    public void setProperty(String key, Object value) {
        putValue(key, value);
    }
}
