/*
 * Wraps one string as the value of an attribute named "setup". of() and the constructor both go
 * through the code that sets that name, and attributeValue returns the string unchanged.
 */
package net.oblerex;

/**
 * The DTLS setup role of a stream (a=setup:actpass|active|passive).
 */
public class TextAttribute extends SdpAttribute
{
    public static TextAttribute of(String text)
    {
        return new TextAttribute(text);
    }

    private String value;

    public String getValue() {
        return value;
    }

    @Override
    String attributeValue() {
        return getValue();
    }

    public TextAttribute(String value)
    {
        super();
        // No null check is made here, so attributeValue returns whatever string was passed, null
        // included.
        setValue(value);
        setAttributeName("setup");
    }

    private void setValue(String value) {
        this.value = value;
    }
}
