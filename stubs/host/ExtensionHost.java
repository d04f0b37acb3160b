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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        FREExtension extension = (FREExtension) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        extension.initialize();
        Map<String, FREContext> contexts = new LinkedHashMap<String, FREContext>();
        Map<String, Map<String, FREFunction>> functions = new LinkedHashMap<String, Map<String, FREFunction>>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String text; (text = in.readLine()) != null;) {
            ExtensionHost parser = new ExtensionHost(text);
            if (parser.atEnd() || text.trim().startsWith("#")) {
                continue;
            }
            String label = parser.word();
            try {
                String name = parser.word();
                List<FREObject> callArgs = new ArrayList<FREObject>();
                while (!parser.atEnd()) {
                    callArgs.add(parser.value());
                }
                FREContext context = contexts.get(label);
                if (context == null) {
                    context = extension.createContext(args[1]);
                    if (context == null) {
                        throw new IllegalStateException("no context for " + args[1]);
                    }
                    contexts.put(label, context);
                    context.setStatusListener((code, level) -> print(label + " event " + quote(code) + " " + quote(level)));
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
            } catch (RuntimeException e) {
                print(label + " error " + e);
            }
        }
        for (FREContext context : contexts.values()) {
            context.dispose();
        }
        extension.dispose();
        System.exit(0);
    }

    private static void print(String text) {
        System.out.println(text);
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
