/*
 * A mutable holder that SdesPacket fills when reading and walks when writing; items may be null,
 * and the writer then writes none.
 */
package net.oblerex;

/**
 * An SDES chunk: a source and its items.
 */
public class SdesChunk
{
    private long ssrc;
    private SdesItem[] items;

    public long getSsrc() { return ssrc; }
    public void setSsrc(long value) { ssrc = value; }
    public SdesItem[] getItems() { return items; }
    public void setItems(SdesItem[] value) { items = value; }
}
