/*
 * Wraps one non-null URI, which describe() renders as "uri:" followed by URI.toString().
 */
package net.oblerex;

import java.net.URI;

public class UriValue extends Bandwidth
{
    @Override
    String describe()
    {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, "uri:");
        codec.binary.JsonAppender.append(sb, getUri().toString());

        return sb.toString();
    }

    private URI uri;

    public URI getUri() {
        return uri;
    }

    public UriValue(URI uri)
    {
        super();

        // Rejecting null here is what keeps describe() from throwing NullPointerException on
        // getUri().toString(), since only this constructor sets the field.
        if (uri == null) {
            throw throwUnchecked(new Exception("uri cannot be null."));
        }

        setUri(uri);
    }

    private void setUri(URI value) {
        this.uri = value;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
