/*
 * Cuts text at each literal occurrence of a separator and keeps the empty parts.
 */
package app;

import java.util.ArrayList;

/**
 * Splits text at each occurrence of a separator taken literally (not as a pattern).
 */
public class Splitter {
   public static String[] split(String text, String separator) {
      ArrayList<String> parts = new ArrayList<String>();
      int start = 0;
      // Example: "a,,b" with "," finds 1 then 2, giving "a" and "", then the tail "b". An empty
      // separator stops the loop at once, so the whole text is one part.
      for (int at = text.indexOf(separator); at >= 0 && separator.length() > 0; at = text.indexOf(separator, start)) {
         parts.add(text.substring(start, at));
         start = at + separator.length();
      }
      parts.add(text.substring(start));
      return parts.toArray(new String[0]);
   }
}
