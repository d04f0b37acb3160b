/*
 * Holds one string, which can be set only from within this package.
 */
package net.oblerex;

/**
 * A remote-candidate failure message held by IceAgent until ICE is completing.
 */
class LabelHolder
{
    private String label;
    public String getLabel()
    { return label; }

    void setLabel(String value)
    { label = value; }
}
