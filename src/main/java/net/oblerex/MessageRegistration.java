/*
 * Pairs a byte type with a MessageBuilder; both setters are public, so either value can be
 * replaced after construction, and neither value is checked.
 */
package net.oblerex;

class MessageRegistration
{
    private MessageBuilder message;
    public MessageBuilder getMessage()
    {
        return this.message;
    }
    public byte getType()
    {
        return this.type;
    }
    public void setMessage(MessageBuilder value)
    {
        this.message = value;
    }
    public void setType(byte value)
    {
        this.type = value;
    }
    private byte type;
    public MessageRegistration(byte type, MessageBuilder message)
    {
        this.setType(type);
        this.setMessage(message);
    }
}
