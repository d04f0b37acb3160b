/*
 * An ErrorMapper subclass whose no-argument constructor passes a null message up.
 */
package net.oblerex;

class AttributeParseException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;

    public AttributeParseException(String message)
    {
        super(message);
    }
    
    public AttributeParseException()
    {
        this(null);
    }
}
