/*
 * Wraps one Message that is fixed at construction, since the setter is private; null is stored
 * without a check.
 */
package net.oblerex;

class MessageEnvelope {
    private Message message;
    public Message getMessage()
    {
        return this.message;
    }
    private void setMessage(Message value)
    {
        this.message = value;
    }
    public MessageEnvelope(Message message)
    {
        this.setMessage(message);
    }
}
