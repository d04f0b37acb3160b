package codec.binary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ErrorLog {


    /**
     * Called when an unhandled exception occurs.
     * @param error The exception.
     * @param location The location of the exception.
     */
    public static void report(Exception error, String location) {

        // Format the message.
        String message = "An exception in user code (" + location + ") was unhandled.";

        // Log the error.
        Log.error(message, error);

        // Print the error on a background thread.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        // Add the error message.
		message = message + " (" + error.getMessage() +")";
        // Printing runs on the executor's thread, so output may appear after report returns. By
        // then the message also holds error.getMessage().
        executor.submit(new StackTracePrinter(message, error));
        executor.shutdown();

    }

}
