/*
 * Wraps one non-null string that the overridden attributeValue returns as is. No attribute name is
 * set here, unlike in TextAttribute or NamedAttribute.
 */
package net.oblerex;

public class ToolAttribute extends SdpAttribute
{
    private String value;

    public static ToolAttribute of(String tool)
    {
        return new ToolAttribute(tool);
    }

    public String getValue() {
        return value;
    }

    @Override
    String attributeValue() {
        return getValue();
    }

    public ToolAttribute(String tool)
    {
        super();

        // Because the setter is private and only called after this check, getValue and
        // attributeValue never return null.
        if (tool == null) {
            throw throwUnchecked(new Exception("tool cannot be null."));
        }

        setValue(tool);
    }

    private void setValue(String value) {
        this.value = value;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
