/*
 * Stateless static helpers. Many names are aliases of one another, and every empty-string constant
 * holds the same value. Null text is handled only where the code tests for it: isEmpty, isBlank,
 * concat and join.
 */
package codec.binary;

import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers. substring takes a start and a length; format replaces {0}, {1} ... with its
 * arguments, a null argument giving an empty string.
 */
public class Messages {
public static final String EMPTY = "";

public static final String empty = EMPTY;

/** The tag of a message or subscription that has none of its own. */
public static final String DEFAULT_TAG = EMPTY;

public static final String DEFAULT = DEFAULT_TAG;

public static final String defaultName = EMPTY;

/**
 * A null text throws here; use isEmpty where the text can be null.
 */
public static int length(final String text) {
    return text.length();
}

public static int getLength(final String text) {
    return length(text);
}

public static int textLength(final String text) {
    return length(text);
}

public static boolean isEmpty(final String text) {
    return text == null || text.length() == 0;
}

public static boolean isNullOrEmpty(final String text) {
    return isEmpty(text);
}

public static boolean isBlank(final String text) {
    // trim drops every character up to and including the space, so tabs and newlines also count as
    // blank.
    return text == null || text.trim().length() == 0;
}

public static String substring(final String text, final int start, final int length) {
    // The end index is start + length, so substring("abcdef", 2, 3) is "cde"; a range past the end
    // throws.
    return text.substring(start, start + length);
}

public static String substring(final String text, final int start) {
    return text.substring(start);
}

public static String concat(final String... parts) {
    StringBuilder builder = new StringBuilder();
    for (String part : parts) {
        // Null parts are skipped, and no parts at all give the empty string.
        if (part != null) {
            builder.append(part);
        }
    }
    return builder.toString();
}

public static String join(final String separator, final String[] parts) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
        // The separator goes between every pair of parts even when a part is null, so join(",",
        // {"a", null, "b"}) is "a,,b".
        if (i > 0) {
            builder.append(separator);
        }
        if (parts[i] != null) {
            builder.append(parts[i]);
        }
    }
    return builder.toString();
}

/**
 * Splits at each of the separators, keeping empty parts.
 */
public static String[] split(final String text, final char[] separators) {
    ArrayList<String> parts = new ArrayList<String>();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        for (char separator : separators) {
            if (ch == separator) {
                // Each separator closes a part, so "a,,b" split at ',' gives "a", "" and "b".
                parts.add(text.substring(start, i));
                start = i + 1;
                break;
            }
        }
    }
    // The last part is always added, so a trailing separator gives a trailing empty part and the
    // empty text gives a single empty part.
    parts.add(text.substring(start));
    return parts.toArray(new String[parts.size()]);
}

public static int indexOf(final String text, final String value) {
    return text.indexOf(value);
}

public static String format(final String format, final Object... args) {
    StringBuilder builder = new StringBuilder();
    int i = 0;
    while (i < format.length()) {
        char ch = format.charAt(i);
        // close is the first '}' after the brace, and at least one character must lie between
        // them, so "{}" is copied as it stands.
        int close = ch == '{' ? format.indexOf('}', i) : -1;
        if (close > i + 1) {
            try {
                int index = Integer.parseInt(format.substring(i + 1, close));
                // An index past the arguments, or a null argument array, writes nothing:
                // format("{0}-{2}", "a") gives "a-".
                Object arg = (args != null && index < args.length) ? args[index] : null;
                builder.append(arg == null ? EMPTY : arg.toString());
                i = close + 1;
                continue;
            } catch (NumberFormatException ex) {
                // not a placeholder: copied as it stands
            }
        }
        builder.append(ch);
        i++;
    }
    return builder.toString();
}

public static String toLower(final String text) {
    // Locale.ROOT keeps the result the same whatever the default locale, which matters for letters
    // such as I.
    return text.toLowerCase(Locale.ROOT);
}

public static String toLowerCase(final String text) {
    return toLower(text);
}

/** The form in which encoding names are compared: lower case. */
public static String normalize(final String text) {
    return toLower(text);
}

public static String canonical(final String text) {
    return normalize(text);
}

public static String quote(final String text) {
    return normalize(text);
}

public static String trim(final String text) {
    return text.trim();
}

public static String trimEnd(final String text, final char[] chars) {
    int end = text.length();
    // Strips every trailing character found in the set, so trimEnd("a//", {'/'}) gives "a"; text
    // made only of such characters becomes empty.
    while (end > 0 && new String(chars).indexOf(text.charAt(end - 1)) >= 0) {
        end--;
    }
    return text.substring(0, end);
}

public static String ensureSuffix(final String text, final String suffix) {
    // Adds the suffix only when it is absent, so a second call changes nothing.
    return text.endsWith(suffix) ? text : text + suffix;
}

/** The key under which the entry at an index is stored: the key followed by the index. */
public static String indexedKey(final String key, final String index) {
    return key + index;
}

}
