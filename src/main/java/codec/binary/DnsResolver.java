package codec.binary;

/**
 * Resolves a host name off the caller's thread and reports the addresses through a callback.
 */
public abstract class DnsResolver {
public static void resolve(final String host, final CallbackGroup callback, final Object state) {
    try {
        new DnsRequest(host, callback, state).start();
    } catch (Exception ex) {
        Log.error(Messages.format("Could not resolve DNS name '{0}'.", (Object) host), ex);
        // If the lookup cannot start, callers still get a dispatch, with an empty list.
        callback.dispatch(new String[] {}, state);
    }
}

}
