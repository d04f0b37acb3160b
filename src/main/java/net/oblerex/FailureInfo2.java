package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

/**
 * Carries an exception and a message; both stay null until set inside net.oblerex.
 */
class FailureInfo2
    extends AttributeMap
{
    private Exception error;
    public Exception getError()
    { return error; }
    
    void setError(Exception value)
    { error = value; }
    
    private String message;
    public String getMessage()
    { return message; }
    
    void setMessage(String value)
    { message = value; }
    
    public FailureInfo2()
    {  }

    void setState(HashMap state)
    { setValues(state); }
}
