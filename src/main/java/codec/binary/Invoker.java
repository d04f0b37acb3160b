package codec.binary;

public class Invoker {
public static void invoke(final Callback2 callback, final int number, final Object context) {
    // The number is validated before the callback runs.
    TaskRunner.validate(number);
    callback.invoke(context);
}

}
