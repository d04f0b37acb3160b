package app.json;

import codec.binary.IntHolder;
import codec.binary.JsonReader;
import codec.binary.Messages;
import app.Splitter;

/**
 * Error code and message are derived from the stored exception's message on each call, so they
 * always follow the latest setException.
 */
public abstract class ErrorInfo extends Message2 {
    private Exception exception;
    private boolean retryable;

    protected ErrorInfo() {

    }
    public int getErrorCode() {
        return ErrorInfo.parseCode(getException());
    }

    public String getErrorMessage() {
        return ErrorInfo.parseMessage(getException());
    }

    public Exception getException() {
        return exception;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    // Reads the numeric code from a message of the form "code::text"; -1 if there is none.
    static int parseCode(Exception exception) {
        int j = -1;
        try {
            if ((exception == null) || (Messages.isNullOrEmpty(exception.getMessage()))) {
                return j;
            }

            if (Messages.indexOf(exception.getMessage(), "::") > -1) {
                String str = Splitter.split(exception.getMessage(), "::")[0];
                IntHolder localIntHolder = new IntHolder(j);
                boolean result = false;
                result = JsonReader.tryParseInt(str, localIntHolder);
                j = localIntHolder.getValue();
                // A prefix before "::" that does not parse as an int gives -1, whatever
                // tryParseInt left in the holder.
                if (!result) {
                    j = -1;
                }

                return j;
            }
            return j;
        }
        catch (Exception localException1) {

        }

        return j;
    }

    // Returns the text after "::" if present, otherwise the whole message.
    static String parseMessage(Exception exception) {
        String str = null;
        try {
            if ((exception == null) || (Messages.isNullOrEmpty(exception.getMessage()))) {
                return str;
            }
            if (Messages.indexOf(exception.getMessage(), "::") > -1) {
                // Only the piece after "::" is returned; any exception here, such as a missing
                // second piece, is caught below and null is returned.
                str = Splitter.split(exception.getMessage(), "::")[1];

                return str;
            }

            str = exception.getMessage();

            return str;
        }
        catch (Exception localException1) {

        }
        return str;
    }

    // The names the chat helper uses: the error is the exception; the retry flag, which a failure
    // callback sets to ask for another attempt, is the retryable flag.
    public Exception getError() {
        return getException();
    }

    public boolean isHandled() {
        return isRetryable();
    }

    public boolean getRetry() {
        return isRetryable();
    }

    public void setRetry(boolean retry) {
        setRetryable(retry);
    }
}
