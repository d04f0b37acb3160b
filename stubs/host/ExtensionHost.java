// Stand-in for the host side of the app runtime's native-extension API (package com.adobe.fre).
package host;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one extension the way the app runtime does: {@code ExtensionHost <extension class> <context id>}
 * loads the class, calls initialize(), then takes one call per line of standard input:
 * {@code label function arg...}. A new label gets its own context, createContext(context id), whose
 * getFunctions() serve its calls. At the end of input every context is disposed, then the extension.
 *
 * Tokens are separated by blanks: {@code "text"} a string with the escapes \" \\ \n \r \t \\uXXXX,
 * {@code s:text} a string, {@code i:42} an int, {@code d:1.5} a double, {@code b:true} a boolean,
 * {@code x:0a0b} a byte array in hex, {@code null}, {@code [ tok ... ]} an array, any other word a
 * string. Blank lines and lines starting with # are skipped.
 *
 * Output lines: {@code label function -> value} (values in the same syntax, strings quoted),
 * {@code label data value} when a call set the context's ActionScript data,
 * {@code label event "code" "level"} for each status event, {@code label error message}.
 *
 * Status events reach the host on the extensions' threads; the host handles them in order on its own
 * thread, before each line and while it waits, as an app passes values between contexts:
 * {@code label ?code} waits (up to 30 s) until label's context has dispatched code once more than the
 * earlier waits for it took; {@code label @code other function arg...} calls other's function for each
 * event code of label, those before it and those after; in a string argument {@code ${}} stands for
 * that event's level and {@code ${label:code}} for the level of label's last event code.
 */
public class ExtensionHost {
    private final String line;
    private int pos;

    private ExtensionHost(String line) {
        this.line = line;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ExtensionHost <extension class> <context id>");
            System.exit(2);
        }
        run(args[0], args[1], new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
        System.exit(0);
    }

    /** The host's run: the extension args[0] with context id args[1], calls from input, lines to output. */
    public static void run(String extensionClass, String contextId, Reader input, PrintStream output) throws Exception {
        out = output;
        extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        ExtensionHost.contextId = contextId;
        contexts.clear();
        functions.clear();
        events.clear();
        handled = 0;
        counts.clear();
        levels.clear();
        awaited.clear();
        rules.clear();
        BufferedReader in = new BufferedReader(input);
        for (String text; (text = in.readLine()) != null;) {
            ExtensionHost parser = new ExtensionHost(text);
            if (parser.atEnd() || text.trim().startsWith("#")) {
                continue;
            }
            handleEvents();
            String label = parser.word();
            try {
                String name = parser.word();
                if (name.startsWith("?")) {
                    await(label, name.substring(1));
                } else if (name.startsWith("@")) {
                    String[] rule = { label, name.substring(1), text.substring(parser.pos) };
                    List<String[]> earlier;
                    synchronized (events) {
                        earlier = new ArrayList<String[]>(events.subList(0, handled));
                    }
                    for (String[] event : earlier) {
                        if (event[0].equals(label) && event[1].equals(rule[1])) {
                            call(new ExtensionHost(rule[2]), event[2]);
                        }
                    }
                    rules.add(rule);
                } else {
                    parser.call(label, name, null);
                }
            } catch (RuntimeException e) {
                print(label + " error " + e);
            }
        }
        for (FREContext context : contexts.values()) {
            context.dispose();
        }
        extension.dispose();
    }

    private static PrintStream out = System.out;
    private static FREExtension extension;
    private static String contextId;
    private static final Map<String, FREContext> contexts = new LinkedHashMap<String, FREContext>();
    private static final Map<String, Map<String, FREFunction>> functions = new LinkedHashMap<String, Map<String, FREFunction>>();
    /** Status events as dispatched (label, code, level); the host handles them in order on its own thread. */
    private static final List<String[]> events = new ArrayList<String[]>();
    private static int handled;
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();
    private static final Map<String, String> levels = new HashMap<String, String>();
    private static final Map<String, Integer> awaited = new HashMap<String, Integer>();
    private static final List<String[]> rules = new ArrayList<String[]>();

    /** Calls function name of label's context (created on first use) with the rest of the line. */
    private void call(String label, String name, String level) {
        List<FREObject> callArgs = new ArrayList<FREObject>();
        while (!atEnd()) {
            callArgs.add(expand(value(), level));
        }
        FREContext context = contexts.get(label);
        if (context == null) {
            context = extension.createContext(contextId);
            if (context == null) {
                throw new IllegalStateException("no context for " + contextId);
            }
            contexts.put(label, context);
            context.setStatusListener((code, eventLevel) -> {
                print(label + " event " + quote(code) + " " + quote(eventLevel));
                synchronized (events) {
                    events.add(new String[] { label, code, eventLevel });
                    events.notifyAll();
                }
            });
            functions.put(label, context.getFunctions());
        }
        FREFunction function = functions.get(label).get(name);
        if (function == null) {
            throw new IllegalArgumentException("no function " + name);
        }
        FREObject data = context.getActionScriptData();
        FREObject result = function.call(context, callArgs.toArray(new FREObject[0]));
        print(label + " " + name + " -> " + result);
        if (context.getActionScriptData() != data) {
            print(label + " data " + context.getActionScriptData());
        }
    }

    /** A rule's call (label function arg...) for an event whose level is level. */
    private static void call(ExtensionHost parser, String level) {
        String label = parser.word();
        try {
            parser.call(label, parser.word(), level);
        } catch (RuntimeException e) {
            print(label + " error " + e);
        }
    }

    /** Handles the events dispatched so far: counts them, keeps their last level, runs the rules they match. */
    private static void handleEvents() {
        while (true) {
            String[] event;
            synchronized (events) {
                if (handled == events.size()) {
                    return;
                }
                event = events.get(handled++);
            }
            String key = event[0] + " " + event[1];
            counts.merge(key, 1, Integer::sum);
            levels.put(key, event[2]);
            for (String[] rule : new ArrayList<String[]>(rules)) {
                if (rule[0].equals(event[0]) && rule[1].equals(event[1])) {
                    call(new ExtensionHost(rule[2]), event[2]);
                }
            }
        }
    }

    /** Handles events until label's context has dispatched code once more than the earlier waits for it took. */
    private static void await(String label, String code) {
        String key = label + " " + code;
        int wanted = awaited.merge(key, 1, Integer::sum);
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            handleEvents();
            if (counts.getOrDefault(key, 0) >= wanted) {
                return;
            }
            synchronized (events) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("no event " + code + " within " + WAIT_MILLIS + " ms");
                }
                if (handled == events.size()) {
                    try {
                        events.wait(left);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static final long WAIT_MILLIS = 30000;

    /** A string value with ${} replaced by level (the event a rule runs for) and ${label:code} by that event's last level. */
    private static FREObject expand(FREObject value, String level) {
        if (value == null || value.getClass() != FREObject.class || !(value.toString().startsWith("\""))) {
            return value;
        }
        Matcher m = Pattern.compile("\\$\\{([^:}]*)(?::([^}]*))?}").matcher(value.getAsString());
        StringBuilder text = new StringBuilder();
        while (m.find()) {
            String found = m.group(2) == null ? level : levels.get(m.group(1) + " " + m.group(2));
            if (found == null) {
                throw new IllegalStateException("no event for " + m.group());
            }
            m.appendReplacement(text, Matcher.quoteReplacement(found));
        }
        return FREObject.newObject(m.appendTail(text).toString());
    }

    private static void print(String text) {
        out.println(text);
    }

    private static String quote(String text) {
        return text == null ? "null" : FREObject.newObject(text).toString();
    }

    private boolean atEnd() {
        while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
        return pos >= line.length();
    }

    private String word() {
        if (atEnd()) {
            throw new IllegalArgumentException("missing function name");
        }
        int start = pos;
        while (pos < line.length() && !Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
        return line.substring(start, pos);
    }

    private FREObject value() {
        if (line.charAt(pos) == '"') {
            return FREObject.newObject(quoted());
        }
        String word = word();
        if (word.equals("null")) {
            return null;
        }
        if (word.equals("[")) {
            FREArray array = FREArray.newArray(0);
            while (true) {
                if (atEnd()) {
                    throw new IllegalArgumentException("missing ]");
                }
                if (line.startsWith("]", pos) && (pos + 1 == line.length() || Character.isWhitespace(line.charAt(pos + 1)))) {
                    pos++;
                    return array;
                }
                array.setObjectAt(array.getLength(), value());
            }
        }
        String rest = word.substring(Math.min(2, word.length()));
        switch (word.length() >= 2 && word.charAt(1) == ':' ? word.charAt(0) : ' ') {
        case 's': return FREObject.newObject(rest);
        case 'i': return FREObject.newObject(Integer.parseInt(rest));
        case 'd': return FREObject.newObject(Double.parseDouble(rest));
        case 'b':
            if (!rest.equals("true") && !rest.equals("false")) {
                throw new IllegalArgumentException("not a boolean: " + word);
            }
            return FREObject.newObject(rest.equals("true"));
        case 'x':
            if (rest.length() % 2 != 0) {
                throw new IllegalArgumentException("odd hex length: " + word);
            }
            FREByteArray bytes = FREByteArray.newByteArray();
            bytes.setProperty("length", FREObject.newObject(rest.length() / 2));
            bytes.acquire();
            for (int i = 0; i < rest.length(); i += 2) {
                bytes.getBytes().put((byte) Integer.parseInt(rest.substring(i, i + 2), 16));
            }
            bytes.release();
            return bytes;
        default: return FREObject.newObject(word);
        }
    }

    private String quoted() {
        StringBuilder text = new StringBuilder();
        for (pos++; pos < line.length();) {
            char c = line.charAt(pos++);
            if (c == '"') {
                return text.toString();
            }
            if (c == '\\' && pos < line.length()) {
                c = line.charAt(pos++);
                if (c == 'u' && pos + 4 <= line.length()) {
                    c = (char) Integer.parseInt(line.substring(pos, pos + 4), 16);
                    pos += 4;
                } else if ("nrt\"\\".indexOf(c) >= 0) {
                    c = "\n\r\t\"\\".charAt("nrt\"\\".indexOf(c));
                } else {
                    throw new IllegalArgumentException("bad escape \\" + c);
                }
            }
            text.append(c);
        }
        throw new IllegalArgumentException("unterminated string");
    }
}
