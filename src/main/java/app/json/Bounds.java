/*
 * Holds a start and end pair that any code can read but only this package can set.
 */
package app.json;

public class Bounds {
    private int start;
    private int end;

    public int getStart()
    {
        return this.start;
    }
    public int getEnd()
    {
        return this.end;
    }
    void setStart(int val) {
        this.start = val;
    }
    void setEnd(int val) {
        this.end = val;
    }

}
