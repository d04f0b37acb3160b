/*
 * A recursive-descent checker that walks the text once with the cursor pos. readValue picks a
 * reader by the first character, and each reader either moves pos past what it accepts or returns
 * false. isValid succeeds only when one value parses and only whitespace follows it. The text and
 * pos fields carry the parse state between calls, so one instance must not run two checks at the
 * same time.
 */
package codec.binary;

/**
 * Checks JSON syntax (RFC 8259): one value, optionally surrounded by whitespace. Strings must be
 * double-quoted; null or empty text is not valid.
 */
public class JsonValidator {
    private String text;
    private int pos;

    public boolean isValid(String json) {
        if (json == null)
            return false;

        // Both fields are reset here, so one instance can be reused for checks that run one after
        // another.
        text = json;
        pos = 0;
        skipWhitespace();
        if (!readValue())
            return false;
        skipWhitespace();
        // Trailing text fails here: for "1 2" the number stops at pos 1, whitespace moves pos to
        // 2, and 2 is not the length of 3.
        return pos == text.length();
    }

    private boolean readValue() {
        if (pos >= text.length())
            return false;

        switch (text.charAt(pos)) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
                return readString();
            case 't':
                return readWord("true");
            case 'f':
                return readWord("false");
            case 'n':
                return readWord("null");
            default:
                // Anything else is tried as a number, which fails at once on a character that is
                // neither a minus nor a digit.
                return readNumber();
        }
    }

    private boolean readObject() {
        pos++;
        skipWhitespace();
        if (next('}'))
            return true;

        while (true) {
            skipWhitespace();
            // Keys must be strings, so a trailing comma as in {"a":1,} fails when a } is found
            // where a quote is needed.
            if (pos >= text.length() || text.charAt(pos) != '"' || !readString())
                return false;
            skipWhitespace();
            if (!next(':'))
                return false;
            skipWhitespace();
            if (!readValue())
                return false;
            skipWhitespace();
            if (next('}'))
                return true;
            if (!next(','))
                return false;
        }
    }

    private boolean readArray() {
        pos++;
        skipWhitespace();
        if (next(']'))
            return true;

        while (true) {
            skipWhitespace();
            // A trailing comma as in [1,] fails here, because the ] goes to readNumber and reads
            // no digits.
            if (!readValue())
                return false;
            skipWhitespace();
            if (next(']'))
                return true;
            if (!next(','))
                return false;
        }
    }

    private boolean readString() {
        // Skips the opening quote that readValue or readObject has already seen.
        pos++;
        while (pos < text.length()) {
            char ch = text.charAt(pos++);
            if (ch == '"')
                return true;
            // Control characters must be escaped inside a string.
            if (ch < 0x20)
                return false;
            if (ch == '\\') {
                if (pos >= text.length())
                    return false;
                char esc = text.charAt(pos++);
                if (esc == 'u') {
                    for (int i = 0; i < 4; i++) {
                        if (pos >= text.length() || Character.digit(text.charAt(pos++), 16) < 0)
                            return false;
                    }
                } else if ("\"\\/bfnrt".indexOf(esc) < 0) {
                    return false;
                }
            }
        }
        // Unterminated string.
        return false;
    }

    private boolean readWord(String word) {
        // Only the word itself is matched. In "trueX" the X is left for the caller, which then
        // fails.
        if (!text.startsWith(word, pos))
            return false;
        pos += word.length();
        return true;
    }

    // number = [ "-" ] ( "0" / 1-9 *DIGIT ) [ "." 1*DIGIT ] [ ( "e" / "E" ) [ "+" / "-" ] 1*DIGIT ]
    private boolean readNumber() {
        // The minus is optional and consumed if present, so a lone "-" fails on the missing
        // digits.
        next('-');
        if (next('0')) {
            // No leading zeros: "01" stops after the 0 and fails at the end check.
        } else if (readDigits() == 0) {
            return false;
        }
        // A fraction or an exponent needs at least one digit, so "1." and "1e+" both fail.
        if (next('.') && readDigits() == 0)
            return false;
        if (next('e') || next('E')) {
            if (!next('+'))
                next('-');
            if (readDigits() == 0)
                return false;
        }
        return true;
    }

    private int readDigits() {
        int start = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
            pos++;
        return pos - start;
    }

    private boolean next(char ch) {
        if (pos < text.length() && text.charAt(pos) == ch) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipWhitespace() {
        while (pos < text.length()) {
            char ch = text.charAt(pos);
            if (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r')
                break;
            pos++;
        }
    }
}
