/*
 * Pairs an int code with an AttributeParser; both setters are public and neither value is checked,
 * so a null parser is stored as given.
 */
package net.oblerex;

class ParserEntry {
    private int code;
    public int getCode()
    {
        return this.code;
    }
    public AttributeParser getParser()
    {
        return this.parser;
    }
    public void setCode(int value)
    {
        this.code = value;
    }
    public void setParser(AttributeParser value)
    {
        this.parser = value;
    }
    private AttributeParser parser;
    public ParserEntry(int code, AttributeParser parser)
    {
        this.setCode(code);
        this.setParser(parser);
    }
}
