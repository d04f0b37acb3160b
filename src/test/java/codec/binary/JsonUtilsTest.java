/*
 * Covers JsonUtils, a JSON reader and writer driven by three hooks. An ObjectFactory creates the
 * target, a Listener receives each property name with its value still as JSON text, and a
 * ParamHandler fills a map of property name to JSON text for writing. Item, ItemFactory,
 * ItemListener and ItemWriter are the smallest set of hooks that round trip a name and a count.
 * The tests cover scalars, arrays, objects and lists, beans that keep their source text, string
 * escaping, and the rejection of malformed input.
 */
package codec.binary;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;

public class JsonUtilsTest {
    static class Item extends LazyValue {
        String name;
        int count;
    }

    // The hooks that the project's own callers override: getContentBytes, onEvent, process.
    static class ItemFactory extends ObjectFactory {
        @Override
        public Object getContentBytes() {
            return new Item();
        }
    }

    static class ItemListener extends Listener {
        @Override
        public void onEvent(Object sender, String type, String data) {
            Item item = (Item) sender;
            // Values arrive still as JSON text, so strings are unquoted and numbers parsed here.
            // Any other name, such as skip, is ignored.
            if ("name".equals(type)) item.name = JsonUtils.unquote(data);
            if ("count".equals(type)) item.count = JsonUtils.parseInteger(data).getValue();
        }
    }

    static class ItemWriter extends ParamHandler {
        @Override
        public void process(Object instance, HashMap source) {
            Item item = (Item) instance;
            // Map values must already be JSON text, so the name is quoted and the count written
            // through IntValue.
            source.put("name", JsonUtils.quote(item.name));
            source.put("count", JsonUtils.toJsonInteger(new IntValue(item.count)));
        }
    }

    @Test
    public void valuesRoundTrip() {
        // Surrounding spaces are trimmed. The literal null gives an unset value that writes back
        // as null.
        assertEquals("42", JsonUtils.toJsonInteger(JsonUtils.parseInteger(" 42 ")));
        assertEquals("null", JsonUtils.toJsonInteger(JsonUtils.parseInteger("null")));
        assertEquals("-7", JsonUtils.toJsonLong(JsonUtils.parseLong("-7")));
        assertEquals("2.5", JsonUtils.toJsonDouble(JsonUtils.parseDouble("2.5")));
        assertEquals("0.5", JsonUtils.toJsonFloat(JsonUtils.parseFloat("0.5")));
        assertEquals("true", JsonUtils.toJsonBoolean(JsonUtils.parseBoolean("true")));
        assertEquals("1.25", JsonUtils.toJsonBigDecimal(JsonUtils.parseBigDecimal("1.25")));
        String id = "\"0b7e5b1e-4f6a-4c39-9a51-2d8f3c7a1e90\"";
        Guid guid = JsonUtils.parseIdentifier(id).getValue();
        assertEquals(id, JsonUtils.toJsonIdentifier(new JsonIdentifier(guid)));
        // A bare identifier is not unquoted, so it reads as unset.
        assertFalse(JsonUtils.parseIdentifier("0b7e5b1e-4f6a-4c39-9a51-2d8f3c7a1e90").isPresent());
    }

    @Test
    public void arraysRoundTrip() {
        assertArrayEquals(new int[] {1, -2, 3}, JsonUtils.parseIntegerArray(JsonUtils.toJsonIntegerArray(new int[] {1, -2, 3})));
        assertEquals("[]", JsonUtils.toJsonLongArray(JsonUtils.parseLongArray("[]")));
        String[] strings = {"a,b", "c\"d"};
        // The comma and the quote inside the elements stay inside quoted strings and the quote is
        // escaped, so parsing splits only on the separators.
        assertEquals("[\"a,b\",\"c\\\"d\"]", JsonUtils.quoteStringArray(strings));
        assertArrayEquals(strings, JsonUtils.parseStringArray(JsonUtils.quoteStringArray(strings)));
        // Single-quoted strings are accepted when reading, although the writer above produced
        // double quotes.
        assertArrayEquals(new String[] {"x", "y"}, JsonUtils.parseStringArray("[\"x\", 'y']"));
        assertNull(JsonUtils.parseIntegerArray("null"));
    }

    @Test
    public void objectsWrittenAndParsed() {
        Item item = new Item();
        item.name = "a \"b\", {c}: [d]";
        item.count = 3;
        String json = JsonUtils.toJsonObject(item, new ItemWriter());
        // The name holds quotes, commas, braces and brackets, so the validity check and the round
        // trip show they are escaped or kept inside the string.
        assertTrue(JsonUtils.isValidJson(json));

        Item parsed = (Item) JsonUtils.parseObject(json, new ItemFactory(), new ItemListener());
        assertEquals(item.name, parsed.name);
        assertEquals(3, parsed.count);

        // The nested skip object's count of 9 must not overwrite the outer 5. The listener gets it
        // under the name skip, which it ignores.
        String list = "[" + json + ", {\"count\": 5, \"skip\": {\"count\": 9}}]";
        ArrayList items = JsonUtils.parseObjectList(list, new ItemFactory(), new ItemListener());
        assertEquals(2, items.size());
        assertEquals(5, ((Item) items.get(1)).count);

        // A bean keeps its raw JSON until a setter marks it as loading again.
        Item bean = (Item) JsonUtils.parseBean("{\"count\" : 4}", new ItemFactory(), new ItemListener());
        // The unchanged bean writes back its original text, spacing included, instead of going
        // through ItemWriter.
        assertEquals("{\"count\" : 4}", JsonUtils.toJsonBean(bean, new ItemWriter()));
        bean.count = 6;
        // Only after this flag does toJsonBean run ItemWriter, so the new count of 6 reaches the
        // output.
        bean.setLoading(true);
        assertEquals(6, ((Item) JsonUtils.parseObject(JsonUtils.toJsonBean(bean, new ItemWriter()), new ItemFactory(), new ItemListener())).count);
    }

    @Test
    public void quoteUnquoteEscape() {
        String raw = "tab\t/\\ \u00e9\n";
        String quoted = JsonUtils.quote(raw);
        assertEquals("\"tab\\t\\/\\\\ \\u00e9\\n\"", quoted);
        assertEquals(raw, JsonUtils.unquote(quoted));
        assertEquals("it's", JsonUtils.unquote("'it\\'s'"));
        // unescapeJson also accepts \x hex escapes, which JSON itself does not define.
        assertEquals("A", JsonUtils.unescapeJson("\\x41"));
        // Text without surrounding quotes gives null, and a null string quotes to the literal
        // null.
        assertNull(JsonUtils.unquote("plain"));
        assertEquals("null", JsonUtils.quote(null));
    }

    @Test
    public void malformedInputRejected() {
        assertTrue(JsonUtils.isValidJson(" {\"a\": [1, -0.5e3, true, null, \"\\u00e9\"]} "));
        // Each case breaks one rule: a missing value, a trailing comma, single-quoted keys, a
        // leading zero, an unterminated string, content after the value, and empty or null input.
        for (String bad : new String[] {"{\"a\":}", "[1,]", "{'a':1}", "01", "\"open", "[1] 2", "", null})
            assertFalse(bad, JsonUtils.isValidJson(bad));

        // Unparseable numbers come back unset; text that is not an object gives an empty object.
        assertFalse(JsonUtils.parseInteger("1.5").isPresent());
        assertFalse(JsonUtils.parseLong("x").isPresent());
        // A non-object gives a fresh, unpopulated Item, while the literal null gives null.
        Item empty = (Item) JsonUtils.parseObject("[1,2]", new ItemFactory(), new ItemListener());
        assertNull(empty.name);
        assertNull(JsonUtils.parseObject("null", new ItemFactory(), new ItemListener()));
    }
}
