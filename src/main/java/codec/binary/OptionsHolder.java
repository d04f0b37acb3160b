/*
 * Attribute map that carries a single ConnectOptions reference, set and read without checks.
 */
package codec.binary;

public class OptionsHolder extends AttributeMap {
    private ConnectOptions options;

    public ConnectOptions getOptions() { return options; }
    public void setOptions(ConnectOptions value) {
        this.options = value;
    }

}
