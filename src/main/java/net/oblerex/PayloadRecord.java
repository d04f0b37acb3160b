package net.oblerex;

/**
 * A BerElement whose header values come from its own fields and are not read from input.
 * parseHeader fills the caller's holders with valueCount as the length and typeCode as the tag,
 * marks the element as a sequence and not constructed, and getContentBytes hands back the
 * payload's encoded bytes.
 */
class PayloadRecord extends BerElement
{
    private int typeCode;
    private int valueCount;
    private BerElement payload;

    public PayloadRecord(int valueCount, int typeCode, BerElement payload)
    {
        super();
        setValueCount(valueCount);
        setTypeCode(typeCode);
        setPayload(payload);
    }

    public PayloadRecord()
    {
        super();
    }

    @Override
    public byte[] getContentBytes()
    {
        // This reads payload, so a record built with the no-argument constructor needs setPayload
        // before this call or it throws NullPointerException.
        return getPayload().getEncoded();
    }

    public int getTypeCode()
    {
        return typeCode;
    }

    @Override
    public void parseHeader(codec.binary.IntHolder ber_length, codec.binary.IntHolder ber_tag, codec.binary.BooleanHolder is_sequence, codec.binary.BooleanHolder is_constructed)
    {
        // Only writes into the holders the caller supplies and never reads them, so any earlier
        // values in them are replaced.
        ber_length.setValue(getValueCount());
        ber_tag.setValue(getTypeCode());
        is_sequence.setValue(true);
        is_constructed.setValue(false);
    }

    public int getValueCount()
    {
        return valueCount;
    }

    public BerElement getPayload()
    {
        return payload;
    }

    public void setTypeCode(int value)
    {
        typeCode = value;
    }

    public void setValueCount(int value)
    {
        valueCount = value;
    }

    public void setPayload(BerElement value)
    {
        payload = value;
    }
}
