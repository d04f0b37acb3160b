/*
 * Argument bag carrying a peer id and opaque session data. The getters are public, but the setters
 * are package-private, so only this package fills it.
 */
package app.layout;

import codec.binary.AttributeMap;

public class PeerLinkArgs extends AttributeMap {
    private String peerId;
    private Object sessionData;

    public String getPeerId() {
        return this.peerId;
    }

    public Object getSessionData() {
        return this.sessionData;
    }

    void setPeerId(String string) {
        this.peerId = string;
    }

    void setSessionData(Object object) {
        this.sessionData = object;
    }
}
