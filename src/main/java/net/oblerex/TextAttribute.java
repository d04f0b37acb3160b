package net.oblerex;

public class TextAttribute extends AttributeBase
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
    String asText() {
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
