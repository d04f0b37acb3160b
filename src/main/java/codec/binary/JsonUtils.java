package codec.binary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** Internal functions to assist in working with JSON. */
public class JsonUtils
{
    // escape unicode character into a JSON escape
    // sequence
    private static String unicodeEscape(int code)
    {
        char c1 = hexDigit(((code >> 12) & 0xf));
        char c2 = hexDigit(((code >> 8) & 0xf));
        char c3 = hexDigit(((code >> 4) & 0xf));
        char c4 = hexDigit(code & 0xf);
        return Messages.concat(new String[] {"\\u", CharFormatter.toText(c1), CharFormatter.toText(c2), CharFormatter.toText(c3), CharFormatter.toText(c4)});
    }

    /** Parse a JSON boolean value. */
    public static BooleanValue parseBoolean(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new BooleanValue(null);

            BooleanHolder result = new BooleanHolder(false);
            // On a failed read the holder's default is ignored and an unset value is returned.
            boolean success = JsonReader.tryParseBoolean(text, result);
            boolean value = result.getValue();
            if (success)
                return new BooleanValue(value);
        }

        return new BooleanValue(null);
    }

    /** Parse a JSON boolean array value. */
    public static boolean[] parseBooleanArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        boolean[] values = null;
        if (text.charAt(0) == '[')
        {
            // The length argument is total minus two, so this assumes the text also ends with ']';
            // the last character is dropped regardless of what it is.
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new boolean[0];
            }
            else
            {
                // A plain comma split, so quoted or nested commas are not respected. Items that
                // fail to parse come back unset.
                String[] items = Messages.split(content, new char[] {','});
                values = new boolean[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseBoolean(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON decimal value. */
    public static DecimalValue parseBigDecimal(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new DecimalValue(null);

            BigDecimal defaultValue = new BigDecimal("0");
            DecodeCallback result = new DecodeCallback(defaultValue);
            boolean success = JsonReader.tryParseBigDecimal(text, result);
            BigDecimal value = (BigDecimal)result.getValue();
            if (success)
                return new DecimalValue(value);
        }

        return new DecimalValue(null);
    }

    /** Parse a JSON decimal array value. */
    public static BigDecimal[] parseBigDecimalArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        BigDecimal[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new BigDecimal[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new BigDecimal[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseBigDecimal(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON double value. */
    public static JsonDouble parseDouble(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new JsonDouble(null);

            DoubleHolder result = new DoubleHolder(0.0);
            boolean success = JsonReader.tryParseDouble(text, result);
            double value = result.getValue();
            if (success)
                return new JsonDouble(value);
        }

        return new JsonDouble(null);
    }

    /** Parse a JSON double array value. */
    public static double[] parseDoubleArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        double[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new double[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new double[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseDouble(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON float value. */
    public static JsonFloat parseFloat(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new JsonFloat(null);

            FloatHolder result = new FloatHolder(0.0F);
            boolean success = JsonReader.tryParseFloat(text, result);
            float value = result.getValue();
            if (success)
                return new JsonFloat(value);
        }

        return new JsonFloat(null);
    }

    /** Parse a JSON float array value. */
    public static float[] parseFloatArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        float[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new float[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new float[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseFloat(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON identifier value represented as a quoted string. */
    public static JsonIdentifier parseIdentifier(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new JsonIdentifier(null);

            Guid defaultValue = Guid.NIL;
            DecodeCallback result = new DecodeCallback(defaultValue);
            // The identifier is read from the unquoted text, so a bare, unquoted identifier gives
            // null and then reads as unset.
            boolean success = JsonReader.tryParseGuid(unquote(text), result);
            Guid value = (Guid)result.getValue();
            if (success)
                return new JsonIdentifier(value);
        }

        return new JsonIdentifier(null);
    }

    /** Same as parseIdentifier. */
    public static JsonIdentifier parseBigInteger(String text)
    {
        return parseIdentifier(text);
    }

    /** Parse a JSON identifier array value where each identifier is represented as a quoted string. */
    public static Guid[] parseIdentifierArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        Guid[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new Guid[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new Guid[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseIdentifier(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON integer value. */
    public static IntValue parseInteger(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new IntValue(null);

            IntHolder result = new IntHolder(0);
            boolean success = JsonReader.tryParseInt(text, result);
            int value = result.getValue();
            if (success)
                return new IntValue(value);
        }

        return new IntValue(null);
    }

    /** Parse a JSON integer array value. */
    public static int[] parseIntegerArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        int[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new int[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new int[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseInteger(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /** Parse a JSON long integer value. */
    public static JsonLong parseLong(String text)
    {
        if (!Messages.isEmpty(text))
        {
            text = text.trim();
            if (Asn1Cast.equalsNullSafe(text, "null"))
                return new JsonLong(null);

            LongHolder result = new LongHolder(0L);
            boolean success = JsonReader.tryParseLong(text, result);
            long value = result.getValue();
            if (success)
                return new JsonLong(value);
        }

        return new JsonLong(null);
    }

    /** Parse a JSON long integer array value. */
    public static long[] parseLongArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        long[] values = null;
        if (text.charAt(0) == '[')
        {
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                values = new long[0];
            }
            else
            {
                String[] items = Messages.split(content, new char[] {','});
                values = new long[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    values[i] = parseLong(items[i].trim()).getValue();
            }
        }

        return values;
    }

    /**
    * Parses a JSON object.
    *
    * @param text JSON text to parse a data object from.
    * @param factory The factory for creating a new object.
    * @param listener A listener to handle individual fields in the object.
    * @return The object of type created by the factory.
    */
    public static Object parseObject(String text, ObjectFactory factory, Listener listener)
    {
        // validate text and check for empty object
        if (text == null)
            return null;
        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null") || (Messages.length(text) < 2))
            return null;

        // create object to hold data
        Object data = factory.getContentBytes();

        // only process JSON that is surrounded by object characters
        if (((text.charAt(0) != '{') || (text.charAt(Messages.length(text) - 1) != '}')) || (Messages.length(text) <= 2))
            return data;
        // A trailing comma is ensured so the final pair is also flushed by the comma branch;
        // without it the last field would never reach the listener. The substring length argument
        // of length minus two drops exactly the two braces, e.g. "{a:1}" (length 5) gives "a:1",
        // which then becomes "a:1,".
        String json = Messages.ensureSuffix(Messages.substring(text, 1, Messages.length(text) - 2), ",");

        // initialize string parsing variables
        int depth = 0;
        int arrayDepth = 0;
        boolean quoted = false;
        // Starting at -2 keeps the first character (i = 0) from counting as escaped, since -2
        // never equals i - 1.
        int escapeStart = -2;
        QuoteType quoteType = QuoteType.None;
        int nameStart = 0;
        int valueStart = 0;
        String name = Messages.EMPTY;
        String value = Messages.EMPTY;

        // loop through each character in the text
        for (int i = 0; i < Messages.length(json); i++)
        {
            // get current character
            char ch = json.charAt(i);

            // verify if the previous iteration was a escape character
            boolean previousEscaped = escapeStart == (i - 1);
            boolean handled = false;

            // only track structure outside of quoted strings
            if (!quoted)
            {
                // verify start of object or array
                switch (ch)
                {
                    // Brackets and braces outside quotes only change the nesting counters and skip
                    // the rest of the loop, so they are never treated as separators or quotes.
                    case '[':
                        arrayDepth++;
                        handled = true;
                        continue;

                    case ']':
                        arrayDepth--;
                        handled = true;
                        continue;

                    case '{':
                        depth++;
                        handled = true;
                        continue;

                    case '}':
                        depth--;
                        handled = true;
                        continue;
                }
            }

            // skip further validation if already processed
            if (!handled)
            {
                // check if the current string is an escaped character
                if (quoted)
                {
                    // Inside a quoted string an unescaped backslash records its position and ends
                    // this iteration, so the next character is seen as escaped.
                    if ((ch == '\\') && !previousEscaped)
                    {
                        escapeStart = i;
                        continue;
                    }
                }

                // verify data is not within an object or array
                if ((depth == 0) && (arrayDepth == 0))
                {
                    switch (ch)
                    {
                        case ',':
                            if (!quoted)
                            {
                                // The value spans from just after the last top-level colon to this
                                // comma and is passed to the listener still quoted; only the name
                                // is unquoted.
                                value = Messages.substring(json, valueStart, i - valueStart).trim();
                                listener.onEvent(data, unquote(name), value);
                                // The next name starts after this comma, so the following colon
                                // slices out only that name.
                                nameStart = i + 1;
                            }

                            handled = true;
                            break;

                        case ':':
                            if (!quoted)
                            {
                                // The name is kept raw here and unquoted when the pair is flushed
                                // at the next comma.
                                name = Messages.substring(json, nameStart, i - nameStart).trim();
                                valueStart = i + 1;
                            }

                            handled = true;
                            break;
                    }
                }

                // check for quotes
                if (!handled)
                {
                    switch (ch)
                    {
                        case '\'':
                        case '"':
                            // verify this quote is not escaped
                            if (!previousEscaped)
                            {
                                // get the quote type based on the current character
                                QuoteType curQuoteType = (ch == '"') ? QuoteType.Double : QuoteType.Single;

                                // A quote of the other kind inside an open string is literal: "'"
                                // within a double-quoted string does not close it, and the
                                // reverse.
                                if (!quoted)
                                {
                                    quoted = true;
                                    quoteType = curQuoteType;
                                }
                                else if (Asn1Cast.equalsNullSafe(quoteType, curQuoteType))
                                {
                                    quoted = false;
                                    quoteType = QuoteType.None;
                                }
                            }

                            handled = true;
                            break;
                    }
                }
            }
        }

        // Returned with whatever fields the listener set; malformed input yields a partly filled
        // object, not an error.
        return data;
    }

    /**
    * Parses a JSON list of objects.
    *
    * @param text JSON text to parse data objects from.
    * @param factory The factory for creating new objects.
    * @param listener A listener to handle individual fields in each object.
    * @return The list of objects of type created by the factory.
    */
    public static ArrayList parseObjectList(String text, ObjectFactory factory, Listener listener)
    {
        // get object JSON values from selected array
        ArrayList values = splitObjects(text);
        if (values == null)
            return null;

        // loop through each object and add parsed data to new list
        ArrayList list = new ArrayList(CollectionUtils.size(values));
        for (String item : (ArrayList<String>)values)
            list.add(JsonUtils.parseObject(item, factory, listener));

        return list;
    }

    /**
    * Parses a JSON list of objects. Will populate the JSON data into each item value for later parsing.
    *
    * @param text JSON text to parse data objects from.
    * @param factory The factory for creating new objects.
    * @param listener A listener to handle individual fields in each object.
    * @return The list of objects of type created by the factory.
    */
    public static ArrayList parseBeanList(String text, ObjectFactory factory, Listener listener)
    {
        // get object JSON values from selected array
        ArrayList values = splitObjects(text);
        if (values == null)
            return null;

        // loop through each object and add parsed data to new list
        ArrayList list = new ArrayList(CollectionUtils.size(values));
        for (String item : (ArrayList<String>)values)
        {
            LazyValue value = (LazyValue)JsonUtils.parseObject(item, factory, listener);
            // Each object keeps its own raw JSON so it can be fully parsed later; the factory must
            // produce a LazyValue or the cast fails.
            value.setValue(item);
            list.add(value);
        }

        return list;
    }

    /**
    * Parses a JSON object that will be populated with a JSON value for later parsing.
    *
    * @param text JSON text to parse a data object from.
    * @param factory The factory for creating a new object.
    * @param listener A listener to handle individual fields in the object.
    * @return The object of type created by the factory.
    */
    public static LazyValue parseBean(String text, ObjectFactory factory, Listener listener)
    {
        // get object with JSON values from selected array
        LazyValue value = (LazyValue)JsonUtils.parseObject(text, factory, listener);
        // parseObject returns null for null, "null" or text shorter than two characters.
        if (value != null)
            value.setValue(text);

        return value;
    }

    /** Trims a JSON string value, returning null if the value is empty. */
    public static String trimToNull(String json)
    {
        if (Messages.isEmpty(json))
            return null;

        return json.trim();
    }
    
    /** Splits an array of JSON objects into an array list of objects as strings. */
    public static ArrayList splitObjects(String text)
    {
        // validate text and check for empty object
        if (text == null)
            return null;
        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null") || (Messages.length(text) < 2))
            return null;

        // create list of json values
        java.util.ArrayList values = new java.util.ArrayList();

        // only process JSON that is surrounded by array characters
        if (((text.charAt(0) != '[') || (text.charAt(Messages.length(text) - 1) != ']')) || (Messages.length(text) <= 2))
            return values;

        // initialize string parsing variables
        int depth = 0;
        int objStartPos = 0;
        boolean quoted = false;
        int escapeStart = -2;
        QuoteType quoteType = QuoteType.None;

        // loop through each character in the text
        for (int i = 1; i < (Messages.length(text) - 1); i++)
        {
            // get current character
            char ch = text.charAt(i);

            // verify if the previous iteration was a escape character
            boolean previousEscaped = escapeStart == (i - 1);

            // only track objects outside of quoted strings
            if (!quoted)
            {
                switch (ch)
                {
                    case '{':
                        // Only the opening brace at depth zero marks an object start; inner braces
                        // just raise the depth.
                        if (depth == 0)
                            objStartPos = i;
                        depth++;
                        break;

                    case '}':
                        depth--;

                        // verify this is the end of an object
                        if (depth == 0)
                        {
                            // Length is end minus start plus one so the closing brace is included,
                            // e.g. start 1, end 7 gives 7 characters.
                            String value = Messages.substring(text, objStartPos, (i - objStartPos) + 1);
                            values.add(value);
                        }

                        break;
                }
            }

            // check if the current string is an escaped character
            if (quoted && (ch == '\\') && !previousEscaped)
            {
                escapeStart = i;
                continue;
            }

            // check for quotes
            switch (ch)
            {
                case '\'':
                case '"':
                    // verify this quote is not escaped
                    if (!previousEscaped)
                    {
                        // get the quote type based on the current character
                        QuoteType curQuoteType = (ch == '"') ? QuoteType.Double : QuoteType.Single;

                        if (!quoted)
                        {
                            quoted = true;
                            quoteType = curQuoteType;
                        }
                        else if (Asn1Cast.equalsNullSafe(quoteType, curQuoteType))
                        {
                            quoted = false;
                            quoteType = QuoteType.None;
                        }
                    }

                    break;
            }
        }

        return values;
    }

    /** Check if a string is surrounded by JSON quotes and if so remove them and unescape JSON escape sequences. */
    public static String unquote(String json)
    {
        if (Messages.isEmpty(json))
            return null;

        json = json.trim();
        if (Asn1Cast.equalsNullSafe(json, "null"))
            return null;

        // Unlike stripQuotes, mixed quotes pass this check; stripQuotes then leaves them in place.
        // Text without quotes returns null.
        boolean hasStartQuote = json.startsWith("\"") || json.startsWith("'");
        boolean hasEndQuote = json.endsWith("\"") || json.endsWith("'");
        if (hasStartQuote && hasEndQuote)
            return JsonUtils.unescapeJson(stripQuotes(json));
        else
            return null;
    }

    /** Parse a JSON array of strings. */
    public static String[] parseStringArray(String text)
    {
        if (Messages.isEmpty(text))
            return null;

        text = text.trim();
        if (Asn1Cast.equalsNullSafe(text, "null"))
            return null;

        String[] strings = null;
        if (text.charAt(0) == '[')
        {
            // With no opening '[' the whole trimmed text becomes the only element.
            String content = Messages.substring(text, 1, Messages.length(text) - 2);
            if (Messages.isEmpty(content))
            {
                strings = new String[0];
            }
            else
            {
                String[] items = splitQuoted(content);
                strings = new String[ByteArrays.length(items)];
                for (int i = 0; i < ByteArrays.length(items); i++)
                    strings[i] = unescapeJson(stripQuotes(items[i].trim()));
            }
        }
        else
        {
            strings = new String[] {text};
        }

        return strings;
    }

    // split text on commas that are not inside a quoted string
    private static String[] splitQuoted(String content)
    {
        ArrayList<String> parts = new ArrayList<String>();
        char quoteChar = 0;
        int start = 0;
        for (int i = 0; i < content.length(); i++)
        {
            char ch = content.charAt(i);
            if (quoteChar != 0)
            {
                if (ch == '\\')
                    i++;
                else if (ch == quoteChar)
                    quoteChar = 0;
            }
            else if ((ch == '"') || (ch == '\''))
            {
                quoteChar = ch;
            }
            else if (ch == ',')
            {
                parts.add(content.substring(start, i));
                start = i + 1;
            }
        }

        parts.add(content.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Convert a string into a JSON safe string with escape sequences applied to ensure JSON string validity. */
    public static String escapeJson(String s)
    {
        StringBuilder o = new StringBuilder();
        int start = -1;

        for (int i = 0; i < Messages.length(s); i++)
        {
            // get current character
            char ch = s.charAt(i);

            if (ch > 126)
            {
                // check if a block of characters are not escaped
                if (start != -1)
                {
                    // The pending plain block is written before any escape so output keeps the
                    // input order.
                    JsonAppender.append(o, s, start, i - start);
                    start = -1;
                }

                // write the character as a unicode escape sequence
                String str = unicodeEscape(ch);
                JsonAppender.append(o, str);
            }
            else
            {
                // Control characters other than 8, 9, 10, 12 and 13 fall to the default branch and
                // are copied unchanged.
                String str = null;
                switch (ch)
                {
                    case (char)8:
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\b";
                        JsonAppender.append(o, str);
                        break;

                    case (char)9:
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\t";
                        JsonAppender.append(o, str);
                        break;

                    case (char)10:
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\n";
                        JsonAppender.append(o, str);
                        break;

                    case (char)12:
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\f";
                        JsonAppender.append(o, str);
                        break;

                    case (char)13:
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\r";
                        JsonAppender.append(o, str);
                        break;

                    case '"':
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\\"";
                        JsonAppender.append(o, str);
                        break;

                    case '/':
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\/";
                        JsonAppender.append(o, str);
                        break;

                    case '\\':
                        if (start != -1)
                        {
                            JsonAppender.append(o, s, start, i - start);
                            start = -1;
                        }

                        str = "\\\\";
                        JsonAppender.append(o, str);
                        break;

                    default:
                        // if this is not the beginning of a non-escaped block
                        // then start a new block
                        if (start == -1)
                            start = i;

                        break;
                }
            }
        }

        // write the last block of characters
        if (start != -1)
            JsonAppender.append(o, s, start, Messages.length(s) - start);

        return o.toString();
    }

    /**
     * Expects 0..15; 10..15 map to lowercase 'a'..'f'.
     */
    private static char hexDigit(int x)
    {
        if (x <= 9)
            return (char)(x + '0');

        return (char)((x - 10) + 'a');
    }

    /** Checks that the JSON string is valid. */
    public static boolean isValidJson(String value)
    {
        JsonValidator validator = new JsonValidator();
        return validator.isValid(value);
    }

    /** Convert a boolean to a JSON string. */
    public static String toJsonBoolean(BooleanValue value)
    {
        if (!value.isSet())
            return "null";

        if (value.getValue())
            return "true";
        else
            return "false";
    }

    /** Convert an array of booleans to a JSON string. */
    public static String toJsonBooleanArray(boolean[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonBoolean(new BooleanValue(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert a decimal to a JSON string. */
    public static String toJsonBigDecimal(DecimalValue value)
    {
        if (!value.isPresent())
            return "null";

        return BigDecimalFormatter.format(value.getValue());
    }

    /** Convert an array of decimals to a JSON string. */
    public static String toJsonBigDecimalArray(BigDecimal[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonBigDecimal(new DecimalValue(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert a double to a JSON string. */
    public static String toJsonDouble(JsonDouble value)
    {
        if (!value.isPresent())
            return "null";

        return DoubleFormatter.toText(value.getValue());
    }

    /** Convert an array of doubles to a JSON string. */
    public static String toJsonDoubleArray(double[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonDouble(new JsonDouble(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert a float to a JSON string. */
    public static String toJsonFloat(JsonFloat value)
    {
        if (!value.isPresent())
            return "null";

        return FloatFormatter.format(value.getValue());
    }

    /** Convert an array of floats to a JSON string. */
    public static String toJsonFloatArray(float[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonFloat(new JsonFloat(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert an identifier to a quoted JSON string. */
    public static String toJsonIdentifier(JsonIdentifier value)
    {
        if (!value.isPresent())
            return "null";

        return Messages.concat("\"", value.getValue().toString(), "\"");
    }

    /** Same as toJsonIdentifier. */
    public static String toJsonBigInteger(JsonIdentifier value)
    {
        return toJsonIdentifier(value);
    }

    /** Convert an array of identifiers to a JSON string. */
    public static String toJsonIdentifierArray(Guid[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonIdentifier(new JsonIdentifier(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert an integer to a JSON string. */
    public static String toJsonInteger(IntValue value)
    {
        if (!value.isPresent())
            return "null";

        return IntegerFormatter.format(value.getValue());
    }

    /** Convert an array of integers to a JSON string. */
    public static String toJsonIntegerArray(int[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonInteger(new IntValue(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /** Convert a long integer to a JSON string. */
    public static String toJsonLong(JsonLong value)
    {
        if (!value.isPresent())
            return "null";

        return LongFormatter.format(value.getValue());
    }

    /** Convert an array of long integers to a JSON string. */
    public static String toJsonLongArray(long[] values)
    {
        if (values == null)
            return "null";

        String[] items = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            items[i] = toJsonLong(new JsonLong(values[i]));

        return Messages.concat("[", Messages.join(",", items), "]");
    }

    /**
    * Generate a JSON string for an object.
    *
    * @param value The object to generate JSON data for.
    * @param handler A handler that will call methods on the supplied function to generate JSON for each field in the object.
    */
    public static String toJsonObject(Object value, ParamHandler handler)
    {
        // verify object is not null
        if (value == null)
            return "null";

        // get values for each field in the object
        HashMap map = new HashMap();
        handler.process(value, map);

        // create the JSON string for the object
        ArrayList items = new ArrayList(MapUtil.size(map));
        for (String key : (Set<String>)MapUtil.keySet(map))
            items.add(Messages.concat(quote(key), ":", (String)MapUtil.asMap(map).get(key)));
        return Messages.concat("{", Messages.join(",", (String[])items.toArray(new String[0])), "}");
    }

    /**
    * Generate a JSON array string for a list of objects.
    *
    * @param values The array of objects to generate JSON data for.
    * @param handler A handler that will call methods on the supplied function to generate JSON for each field in each object.
    */
    public static String toJsonObjectArray(Object[] values, ParamHandler handler)
    {
        // verify object is not null
        if (values == null)
            return "null";

        // verify the array has items
        if (ByteArrays.length(values) == 0)
            return "[]";

        // get values for each field for each object
        String[] objectValues = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            objectValues[i] = toJsonObject(values[i], handler);

        return Messages.concat("[", Messages.join(",", objectValues), "]");
    }

    /**
    * Generate a JSON array string for a list of lazy loaded objects.
    *
    * @param values The array of objects to generate JSON data for.
    * @param handler A handler that will call methods on the supplied function to generate JSON for each field in each lazy loaded object.
    */
    public static String toJsonBeanArray(LazyValue[] values, ParamHandler handler)
    {
        // verify object is not null
        if (values == null)
            return "null";

        // verify the array has items
        if (ByteArrays.length(values) == 0)
            return "[]";

        // get values for each field for each object
        String[] objectValues = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            objectValues[i] = toJsonBean(values[i], handler);

        return Messages.concat("[", Messages.join(",", objectValues), "]");
    }

    /**
    * Generate a JSON string for a lazy loaded object.
    *
    * @param value The object to generate JSON data for.
    * @param handler A handler that will call methods on the supplied function to generate JSON for each field in the lazy loaded object.
    */
    public static String toJsonBean(LazyValue value, ParamHandler handler)
    {
        // verify object is not null
        if (value == null)
            return "null";

        // check if this value has already been populated
        if (!value.isLoaded() || value.isLoading())
        {
            // populate original JSON
            value.setValue(toJsonObject(value, handler));
        }

        // return populated JSON
        return value.getValue();
    }

    /** Returns the given JSON text unchanged. */
    public static String identity(String value)
    {
        return value;
    }

    /**
    * Generate a JSON array string for a list of strings.
    *
    * @param values The array of strings to generate JSON data for.
    */
    public static String toJsonStringArray(String[] values)
    {
        if (values == null)
            return "null";

        // The elements are joined as is, so they must already be JSON; use quoteStringArray for
        // raw strings.
        return Messages.concat("[", Messages.join(",", values), "]");
    }

    /** Surround string with quotes and apply JSON escape sequences. */
    public static String quote(String value)
    {
        if (value == null)
            return "null";

        return Messages.concat("\"", escapeJson(value), "\"");
    }

    /**
    * Generate a JSON array string for a list of quoted strings.
    *
    * @param values The array of strings to generate JSON data for.
    */
    public static String quoteStringArray(String[] values)
    {
        if (values == null)
            return "null";

        String[] quotedValues = new String[ByteArrays.length(values)];
        for (int i = 0; i < ByteArrays.length(values); i++)
            quotedValues[i] = quote(values[i]);

        return Messages.concat("[", Messages.join(",", quotedValues), "]");
    }

    /** Remove single quotes or double quotes surrounding a string. */
    public static String stripQuotes(String input)
    {
        // verify the string is surrounded by quotes
        if (Messages.length(input) > 1)
        {
            // validate first and last character are quotes
            char start = input.charAt(0);
            char end = input.charAt(Messages.length(input) - 1);
            // Quotes are removed only when both ends carry the same kind, so "'abc\"" is returned
            // unchanged.
            if ((start == end) && ((start == '\'') || (start == '"')))
                input = Messages.substring(input, 1, Messages.length(input) - 2);
        }

        return input;
    }

    /**
    * Resolve JSON escape sequences in a JSON string to return a string that is equivalent to the string value that was originally
    * rendered as JSON.
    */
    public static String unescapeJson(String json)
    {
        StringBuilder value = new StringBuilder();
        int start = -1;

        for (int i = 0; i < Messages.length(json); i++)
        {
            if (json.charAt(i) == '\\')
            {
                // check if a block of characters are not escaped
                if (start != -1)
                {
                    JsonAppender.append(value, json, start, i - start);
                    start = -1;
                }

                // make sure we have at least one more character
                if (i == (Messages.length(json) - 1))
                    continue;

                char nextChar = json.charAt(i + 1);
                switch (nextChar)
                {
                    // check for known escape sequences
                    case 'b':
                        JsonAppender.append(value, "\b");
                        break;

                    case 't':
                        JsonAppender.append(value, "\t");
                        break;

                    case 'n':
                        JsonAppender.append(value, "\n");
                        break;

                    case 'f':
                        JsonAppender.append(value, "\f");
                        break;

                    case 'r':
                        JsonAppender.append(value, "\r");
                        break;

                    case '/':
                        JsonAppender.append(value, "/");
                        break;

                    // check for unicode or hex sequences
                    case 'u':
                        // validate if this is possibly a unicode sequence
                        if (i < (Messages.length(json) - 5))
                        {
                            // get character value
                            char ch = parseUnicodeEscape(Messages.substring(json, i, 6));
                            JsonAppender.append(value, CharFormatter.toText(ch));
                            // Together with the i++ below this skips the escape letter and its
                            // four digits.
                            i += 4;
                        }
                        else
                        {
                            JsonAppender.append(value, "u");
                        }

                        break;

                    case 'x':
                        // validate if this is possibly a hex sequence
                        if (i < (Messages.length(json) - 3))
                        {
                            // get character value
                            char ch = parseUnicodeEscape(Messages.substring(json, i, 4));
                            JsonAppender.append(value, CharFormatter.toText(ch));
                            i += 2;
                        }
                        else
                        {
                            JsonAppender.append(value, "x");
                        }

                        break;

                    default:
                        JsonAppender.append(value, CharFormatter.toText(nextChar));
                        break;
                }

                // Skips the escape letter so it is not read again as plain text.
                i++;
            }
            else if (start == -1)
            {
                // if we're not within a block of non-escaped text
                // then begin a new block
                start = i;
            }
        }

        // write trailing block of non-escaped characters
        if (start != -1)
            JsonAppender.append(value, json, start, Messages.length(json) - start);

        return value.toString();
    }

    // parse a JSON unicode or hex escape sequence into a character
    // value
    private static char parseUnicodeEscape(String escapeSequence)
    {
        try
        {
            // make sure there are enough characters to even process
            if (Messages.length(escapeSequence) < 2)
                throw new Exception("Unicode string has invalid length.");

            // parse the escaped character as a hex character
            return (char)Base64.parseInt(escapeSequence.substring(2), 16);
        }
        catch (Throwable ex)
        {
            throw sneakyThrow(ex);
        }
    }

    // rethrows any exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
