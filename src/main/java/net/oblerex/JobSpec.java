/*
 * Holder that carries four values between package code and readers; it does no work of its own.
 */
package net.oblerex;

/**
 * Received stream data (RTCP packets, the candidate it came from, the remote address and the
 * stream) held by IceAgent until ICE is completing.
 */
class JobSpec
{
    private Element[] nodes;
    private Request request;
    private InetEndpoint options;
    private IceMediaStream engine;

    public Element[] getNodes() { return nodes; }
    /**
     * The setters are package-private, so only code in this package fills a JobSpec.
     */
    void setNodes(Element[] value) { nodes = value; }
    public Request getRequest() { return request; }
    void setRequest(Request value) { request = value; }
    public InetEndpoint getOptions() { return options; }
    void setOptions(InetEndpoint value) { options = value; }
    public IceMediaStream getEngine() { return engine; }
    void setEngine(IceMediaStream value) { engine = value; }
}
