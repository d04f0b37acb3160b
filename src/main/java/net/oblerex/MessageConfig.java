/*
 * Adds no members of its own, so all behaviour comes from MessageBase.
 */
package net.oblerex;

public class MessageConfig extends MessageBase 
{
    

}
