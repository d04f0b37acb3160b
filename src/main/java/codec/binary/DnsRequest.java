package codec.binary;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class DnsRequest {
String host;

CallbackGroup callback;

Object state;

public DnsRequest(final String host, final CallbackGroup callback, final Object state) {
    super();

    this.host = host;
    this.callback = callback;
    this.state = state;
}

public String getHost() {
    return this.host;
}

public CallbackGroup getCallback() {
    return this.callback;
}

public Object getState() {
    return this.state;
}

public void start() {
    // The lookup runs as a task; its result arrives through the callback, not from start.
    new TaskRunner(new DnsLookupHandler(this)).execute();
}

}
