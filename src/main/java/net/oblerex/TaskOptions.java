/*
 * Mutable settings holder for a Callback2 handler, a name, a priority and a timeout. Each has a
 * public getter and setter with no checks, and the no-argument constructor leaves them null or
 * zero.
 */
package net.oblerex;

import codec.binary.Callback2;

class TaskOptions
{
    private Callback2 handler;
    public Callback2 getHandler() { return this.handler; }
    
    private String name;
    public String getName() { return this.name; }
    
    private int priority;
    public int getPriority() { return this.priority; }
    
    private int timeout;
    public int getTimeout() { return this.timeout; }
    
    public TaskOptions()
    {
    }
    
    public void setHandler(Callback2 value) { this.handler = value; }
    public void setName(String value) { this.name = value; }
    public void setPriority(int value) { this.priority = value; }
    public void setTimeout(int value) { this.timeout = value; }
}
