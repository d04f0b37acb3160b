/*
 * Tests whole strings against a regex given per call or stored per instance.
 */
package codec.binary;

import java.util.regex.Pattern;

public class PatternMatcher {
    private String regex;

    public PatternMatcher(String regex) {
        this.regex = regex;
    }

    public static boolean matchesRegex(String input,String regex) {
        Pattern pattern = Pattern.compile(regex);
        // The whole input must match, so "ab" fails against "a"; the pattern is compiled again on
        // each call.
        return pattern.matcher(input).matches();
    }

    public boolean matches(String input) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(input).matches();
    }
}
