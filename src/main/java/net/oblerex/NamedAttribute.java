package net.oblerex;

/**
 * Holds a number, a name and an optional value, and reads and writes them as text in the form
 * "number name" or "number name:value". parse cuts at the first space and then at the colon index
 * it finds. attributeValue rebuilds the same text. For example, "1234 cname:abc" gives number
 * 1234, name "cname" and value "abc", and writing it back gives "1234 cname:abc" again.
 */
public class NamedAttribute extends SdpAttribute
{
    public static NamedAttribute parse(String s)
    {
        int index = codec.binary.Messages.indexOf(s, " ");
        long number = codec.binary.JsonReader.parseLong(codec.binary.Messages.substring(s, 0, index));
        // The remainder after the space keeps everything past the colon, so a value may itself
        // contain further colons.
        s = s.substring(index + 1);

        String name;
        String value = null;

        index = codec.binary.Messages.indexOf(s, ":");

        // Without a colon the whole remainder becomes the name and value stays null.
        if (index == -1)
        {
            name = s;
        }
        else
        {
            name = codec.binary.Messages.substring(s, 0, index);
            value = s.substring(index + 1);
        }

        NamedAttribute attr = new NamedAttribute();
        attr.setNumber(number);
        attr.setName(name);
        attr.setValue(value);

        return attr;
    }

    private String name;
    private String value;
    private long number;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getNumber() {
        return number;
    }

    @Override
    String attributeValue() {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, codec.binary.LongFormatter.format(getNumber()));
        codec.binary.JsonAppender.append(sb, " ");
        codec.binary.JsonAppender.append(sb, getName());

        // A null or empty value writes no colon, so "5 x" comes back as "5 x" rather than "5 x:".
        if (!codec.binary.Messages.isNullOrEmpty(getValue()))
        {
            codec.binary.JsonAppender.append(sb, ":");
            codec.binary.JsonAppender.append(sb, getValue());
        }

        return sb.toString();
    }

    public NamedAttribute(long number, String name, String value)
    {
        super();

        // An empty name is rejected as well as a null one, so an object built through this
        // constructor always writes a non-empty name after the number.
        if (codec.binary.Messages.isNullOrEmpty(name)) {
            throw throwUnchecked(new Exception("attributeName cannot be null."));
        }

        setNumber(number);
        setName(name);
        setValue(value);
        // The public constructors fix the attribute name to "ssrc"; the private one used by parse
        // leaves it to the superclass.
        setAttributeName("ssrc");
    }
    
    private NamedAttribute()
    {
        super();
    }
    
    public NamedAttribute(long number, String name)
    {
        this(number, name, null);
    }

    private void setName(String value) {
        name = value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private void setNumber(long value) {
        number = value;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
