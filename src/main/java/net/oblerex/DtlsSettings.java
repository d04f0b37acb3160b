/*
 * Names the DTLS version to use; Dtls10 means DTLS 1.0, and any other value is treated as 1.2.
 */
package net.oblerex;

/**
 * DTLS protocol version.
 */
public enum DtlsSettings
{
    Dtls10,
    Dtls12
}
