/*
 * Holds a callback together with a controller, a receiver and a sender, each read and replaced
 * through its own getter and setter. No value is checked when set, and each field stays null until
 * it is assigned.
 */
package net.oblerex;

import codec.binary.Callback2;

class ListenerRegistry
{

    private Callback2 callback;

    private ChannelBindResponse controller;

    public ChannelBindResponse getController()
    {
        return controller;
    }

    private Message receiver;

    public Message getReceiver()
    {
        return receiver;
    }

    private RequestContext2 sender;

    public RequestContext2 getSender()
    {
        return sender;
    }

    public Callback2 getCallback()
    {
        return callback;
    }

    public void setCallback(Callback2 callback)
    {
        this.callback = callback;
    }

    public void setController(ChannelBindResponse controller)
    {
        this.controller = controller;
    }

    public void setReceiver(Message receiver)
    {
        this.receiver = receiver;
    }

    public void setSender(RequestContext2 sender)
    {
        this.sender = sender;
    }
    
}
