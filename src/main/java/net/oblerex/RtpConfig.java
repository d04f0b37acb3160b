/*
 * Adds no members of its own, so all behaviour comes from RtpBase.
 */
package net.oblerex;

public class RtpConfig extends RtpBase
{
    
    
}
