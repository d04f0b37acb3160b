package codec.binary;

import java.net.InetAddress;
import java.util.ArrayList;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
class DnsLookupHandler extends Callback2 {
final DnsRequest request;

DnsLookupHandler(DnsRequest request) {
    super();

    this.request = request;
}

// Lookup failures are logged, and the callback still fires with whatever addresses were gathered,
// possibly none.
public void lookup(final TaskRunner task) {
    ArrayList list = new ArrayList();

    try {
        InetAddress[] addresses = InetAddress.getAllByName(this.request.host);
        for (InetAddress address : addresses) {
            list.add(address.getHostAddress());
        }
    } catch (Exception ex) {
        Log.error(Messages.format("Could not resolve DNS name '{0}'.", (Object) this.request.host), ex);
    }
    this.request.callback.dispatch(list.toArray(new String[list.size()]), this.request.state);
}

@Override
public void invoke(Object arg0) {
    // The argument passed in must be the running TaskRunner.
    lookup((TaskRunner) arg0);
}

}
