package net.oblerex;

/**
 * An ErrorMapper subclass whose no-argument constructor passes a null message up.
 */
class MessageFormatException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;

    public MessageFormatException(String message)
    {
        super(message);
    }

    public MessageFormatException()
    {
        this(null);
    }
}
