/*
 * Outcome subtype carrying an object array of result values, stored by reference.
 */
package app.json;

public abstract class ValuesOutcome extends Outcome {
    private Object[] values;

    protected ValuesOutcome() {
    }

    public Object[] getValues() {
        return this.values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
