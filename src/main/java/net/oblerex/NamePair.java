package net.oblerex;

/**
 * Keeps two strings fixed when the object is built. getFirst exposes the first one, while the
 * overridden attributeValue returns the second. No attribute name is set here.
 */
public class NamePair extends SdpAttribute
{
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    @Override
    public String attributeValue() {
        return second;
    }

    public NamePair(String first, String second)
    {
        super();
        setFirst(first);
        setSecond(second);
    }

    private void setFirst(String value) {
        this.first = value;
    }

    private void setSecond(String value) {
        this.second = value;
    }
}
