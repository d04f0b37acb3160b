package codec.binary;

public class Invoker {
public static void invoke(final Action callback, final int number, final Object context) {
    // The number is validated before the callback runs.
    TaskRunner.validate(number);
    callback.invoke(context);
}

}
