/*
 * Abstract AttributeMap subclass that adds one stream reference to the values it carries.
 */
package net.oblerex;

/**
 * Base of the event records that carry a request's or response's values along with their own
 * fields.
 */
abstract class EventData extends codec.binary.AttributeMap
{
    /**
     * The stream that raised the event (an IceMediaStream).
     */
    private Object stream;
    /**
     * Package-private, so only code in this package sets the stream.
     */
    void setStream(Object value) { this.stream = value; }
}
