/*
 * Checks the JSON codec in both directions. Decoding yields maps, lists, doubles, booleans and
 * null, and malformed text raises JSONException. Encoding handles maps, collections, arrays,
 * public fields and Jsonizable values, and decoding encoded output gives back the input.
 */
package web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

public class JSONTest {

    /**
     * Only x and label should be encoded: secret is private, and skip is named in the exclusion
     * set passed to encode.
     */
    public static class Point {

        public int x = 1;
        public String label = "p";
        private int secret = 2;
        public String skip = "s";
    }

    @Test
    public void decodesNestedObjectsAndArrays() throws JSON.JSONException {
        Map<?, ?> map = (Map<?, ?>) JSON.decode(" {\"s\": \"x\", \"n\": -1.5e2, \"t\": true, \"f\": false, \"z\": null,\n \"list\": [1, {\"a\": []}, \"y\"] } ");
        assertEquals("x", map.get("s"));
        // Every number decodes as a Double, so -1.5e2 becomes -150.0 and the list's 1 comes back
        // as 1.0.
        assertEquals(-150.0, map.get("n"));
        assertEquals(true, map.get("t"));
        assertEquals(false, map.get("f"));
        assertEquals(true, map.containsKey("z"));
        assertEquals(null, map.get("z"));
        assertEquals(Arrays.asList(1.0, Map.of("a", List.of()), "y"), map.get("list"));
    }

    @Test
    public void decodesEscapesAndLeavesUnknownEscapeCharacter() throws JSON.JSONException {
        assertEquals("a\"b\\c\b\f\n\r\t/d", JSON.decode("\"a\\\"b\\\\c\\b\\f\\n\\r\\t\\/d\""));
    }

    @Test
    public void malformedTextThrows() {
        // The three inputs fail for a missing colon, an unterminated string and a bare word.
        assertThrows(JSON.JSONException.class, () -> JSON.decode("{\"a\" 1}"));
        assertThrows(JSON.JSONException.class, () -> JSON.decode("\"abc"));
        assertThrows(JSON.JSONException.class, () -> JSON.decode("hello"));
    }

    @Test
    public void encodesValuesCollectionsMapsAndArrays() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("s", "q\"b\\s/n\n");
        map.put("list", List.of(1, 2.5));
        map.put("array", new Object[]{null, true, false});
        // The encoder writes a slash as \/ and an Integer without a decimal point.
        assertEquals("{\"s\":\"q\\\"b\\\\s\\/n\\n\",\"list\":[1,2.5],\"array\":[null,true,false]}", JSON.encode(map));
    }

    @Test
    public void encodesObjectByPublicFieldsLessEscapeAndJsonizable() {
        assertEquals("{\"x\":1,\"label\":\"p\"}", JSON.encode(new Point(), Set.of("skip")));
        Jsonizable item = () -> Map.of("id", 7);
        assertEquals("[{\"id\":7}]", JSON.encode(List.of(item)));
    }

    @Test
    public void decodeReadsBackWhatEncodeWrites() throws JSON.JSONException {
        // Numbers are doubles here because decoding yields Double, which lets the two maps compare
        // equal.
        Map<String, Object> map = Map.of("text", "a/b \"c\"\t\\", "list", List.of(1.0, true, Map.of("k", "v")));
        assertEquals(map, JSON.decode(JSON.encode(map)));
    }
}
