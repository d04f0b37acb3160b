/*
 * Checks two shared pieces of codec.binary. CompositeOps combines Callback2 handlers into one that
 * calls each in merge order, and splits single handlers back out. Log is the static front that
 * formats messages and forwards them to the current Logger when its level allows. Recorder appends
 * name:argument to a shared list so the call order can be seen, and Lines captures each formatted
 * log line. Log holds one global logger, so the @After method puts a ConsoleLogger back and later
 * tests don't write into this list.
 */
package codec.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CallbacksAndLogTest {

    static class Recorder extends Callback2 {
        final String name;
        final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void invoke(Object argument) {
            calls.add(name + ":" + argument);
        }
    }

    static class Lines extends Logger {
        final List<String> lines = new ArrayList<String>();

        @Override
        public void writeLine(String message) {
            lines.add(message);
        }

        @Override
        protected void writeMessage(LogLevel level, String message) {
            // Prefixes the level's name, so expected lines read as the level followed by the text.
            writeLine(level + " " + message);
        }

        @Override
        protected void writeError(LogLevel level, String message, Exception exception) {
            // Errors add the exception's message after a slash, giving lines such as Error failed
            // / boom.
            writeLine(level + " " + message + " / " + exception.getMessage());
        }
    }

    @After
    public void restoreLogger() {
        Log.setLogger(new ConsoleLogger());
    }

    @Test
    public void mergedHandlersBothRunAndSplitRemovesOne() {
        List<String> calls = new ArrayList<String>();
        Recorder a = new Recorder("a", calls);
        Recorder b = new Recorder("b", calls);
        Recorder c = new Recorder("c", calls);

        // Merging is nested, yet invoking the result calls a, b and c once each, in merge order.
        Callback2 group = (Callback2) CompositeOps.merge(CompositeOps.merge(a, b), c);
        group.invoke(1);
        assertEquals(List.of("a:1", "b:1", "c:1"), calls);

        calls.clear();
        // Splitting out b leaves a composite that still calls a before c.
        group = (Callback2) CompositeOps.split(group, b);
        group.invoke(2);
        assertEquals(List.of("a:2", "c:2"), calls);

        // Merging with null returns the other handler itself, not a wrapper. Splitting a handler
        // from itself, or removing the last two from a group, leaves null.
        assertSame(a, CompositeOps.merge(null, a));
        assertNull(CompositeOps.split(a, a));
        assertNull(CompositeOps.split(CompositeOps.split(group, a), c));
    }

    @Test
    public void logWritesThroughTheLoggerAtItsLevel() {
        Lines lines = new Lines();
        lines.setLevel(LogLevel.Info);
        Log.setLogger(lines);

        // Debug is below the Info level set above, so nothing is written.
        Log.debug("hidden");
        Log.info("Resolved {0} to {1}.", new String[] {"a", "b"});
        Log.error("failed", new Exception("boom"));
        // Placeholders are filled by index, so {1}{0} with x and y gives yx.
        Log.warnFormat("{1}{0}", new String[] {"x", "y"});

        assertEquals(List.of("Info Resolved a to b.", "Error failed / boom", "Warn yx"), lines.lines);
        assertEquals(false, Log.isDebugEnabled());
        assertEquals(true, Log.isWarnEnabled());
    }
}
