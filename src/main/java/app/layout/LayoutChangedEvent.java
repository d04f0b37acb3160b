/*
 * Event payload that carries the layout manager whose layout changed; only this package can set
 * it.
 */
package app.layout;

public class LayoutChangedEvent {
    public BaseLayoutManager getHost() {
        return host;
    }

    void setHost(BaseLayoutManager host) {
        this.host = host;
    }

    private BaseLayoutManager host;
}
