/*
 * A Runnable that prints the stored message to standard output, then the exception's stack trace
 * to standard error.
 */
package codec.binary;

final class StackTracePrinter implements Runnable {

    StackTracePrinter(String message, Exception error) {
        this.message = message;
        this.error = error;
    }

    public void run() {

        // Display the message.
        System.out.println(message);

        // Display stack trace.
        this.error.printStackTrace();

    }

    final String message;
    final Exception error;

}
