package net.oblerex;

/**
 * Represents a TURN error response to a client.
 */

public class ErrorResponse
{
    /**
     * Gets the error code.
     */
    public ErrorKind getCode()
    {
        return code;
    }
    
    /**
     * Gets the error message.
     */
    public String getMessage()
    {
        return message;
    }
    
    /**
     * Gets additional error data.
     */
    public Object getDetail()
    {
        return detail;
    }
    
    /**
     * Creates a new error response object without additional data.
     */
    public ErrorResponse(ErrorKind code
        , String message)
    {
        // Delegates with a null detail, so getDetail returns null for responses built this way.
        this(code, message, null);
    }
    
    /**
     * Creates a new error response object.
     */
    public ErrorResponse(ErrorKind code
        , String message, Object detail)
    {
        // No argument is checked; a null code or message is stored as given.
        setCode(code);
        setMessage(message);
        setDetail(detail);
    }
    
    private ErrorKind code;
    private String message;
    private Object detail;
    
    public void setCode(ErrorKind value)
    {
        code = value;
    }
    
    public void setMessage(String value)
    {
        message = value;
    }
    
    public void setDetail(Object value)
    {
        detail = value;
    }
}
