/*
 * Lists which side of the DTLS handshake to take, with Default left to negotiation.
 */
package net.oblerex;

/**
 * DTLS setup role: chosen by negotiation, active (client) or passive (server).
 */
public enum EncryptionRole
{
    Default,
    Active,
    Passive
}
