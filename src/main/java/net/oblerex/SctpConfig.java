/*
 * Adds no members of its own, so all behaviour comes from SctpBase.
 */
package net.oblerex;

public class SctpConfig extends SctpBase {

    
    
}
