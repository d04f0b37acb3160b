package net.oblerex;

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
        setValue(value);
    }

    private void setValue(String value) {
        this.value = value;
    }
}
