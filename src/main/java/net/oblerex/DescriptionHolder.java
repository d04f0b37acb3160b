/*
 * Holds one Request as the queued candidate; only package code can set it.
 */
package net.oblerex;

/**
 * A local candidate queued by IceAgent until the answer is applied.
 */
class DescriptionHolder
{
    private Request candidate;
    public Request getCandidate()
    { return candidate; }

    void setCandidate(Request value)
    { candidate = value; }
}
