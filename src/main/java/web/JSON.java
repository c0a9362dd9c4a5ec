/*
 * Converts between JSON text and Java objects. Decoding is recursive descent over a StringWalker
 * cursor: walkItem looks at the first non-whitespace character and hands off to the string, array,
 * object or literal reader. Each reader leaves the cursor just past what it consumed. Objects come
 * back as HashMap, arrays as LinkedList and numbers as Double. Encoding dispatches on the runtime
 * type in encodeFindType and recurses through collections, maps, arrays and Jsonizable
 * substitutes; for any other object it reads the declared fields by reflection.
 */
package web;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSON {

    /**
     * Thrown for any malformed input; it carries no message or position.
     */
    public static class JSONException extends Exception {

    }

    /**
     * A mutable cursor shared by all the reader methods; its position only moves forward.
     */
    public static class StringWalker {

        char[] string;
        int position = 0;

        public StringWalker(String string) {
            this.string = string.toCharArray();
        }

        public boolean isAtEnd() {
            // True once position has passed the last character, that is, when position >= length.
            return position > string.length - 1;
        }

        public char getChar() {
            return string[position];
        }

        public boolean hasNext() {
            // True only if a character exists after the current one.
            return position + 1 <= string.length - 1;
        }

        public void next() {
            position++;
        }

        public void trimStart() {
            // Because it checks hasNext, it stops on the final character even if that character is
            // whitespace, so the cursor never leaves the array here.
            while ((hasNext()) && (Character.isWhitespace(string[position]))) {
                next();
            }
        }

    }

    public static class JSONEntry {

        public String key;
        public Object value;

    }

    public static Object decode(String json) throws JSONException {
        return walkItem(new StringWalker(json));
    }

    private static Object walkItem(StringWalker json) throws JSONException {
        json.trimStart();
        // Anything that does not start with a quote, bracket or brace is read as a bare literal.
        if (json.getChar() == '"') {
            return walkString(json);
        } else if (json.getChar() == '[') {
            return walkList(json);
        } else if (json.getChar() == '{') {
            return walkObject(json);
        } else {
            return walkBooleanOrNumber(json);
        }
    }

    private static Map<String, Object> walkObject(StringWalker json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // Skips the opening brace; commas are passed over without checking where they appear.
        json.next();
        // If the input ends before a closing brace, the entries read so far are returned.
        while (!json.isAtEnd()) {
            json.trimStart();
            if (json.getChar() == '}') {
                json.next();
                break;
            } else if (json.getChar() == ',') {
                json.next();
                continue;
            }
            JSONEntry e = walkEntry(json);
            // A repeated key keeps the value that was parsed last.
            map.put(e.key, e.value);
        }
        return map;
    }

    private static JSONEntry walkEntry(StringWalker json) throws JSONException {
        JSONEntry entry = new JSONEntry();
        // The cursor must already be on the key's opening quote, so the caller has to trim leading
        // whitespace first.
        entry.key = walkString(json);
        json.trimStart();
        if (json.getChar() != ':') {
            throw new JSONException();
        }
        json.next();
        entry.value = walkItem(json);
        return entry;
    }

    private static List<Object> walkList(StringWalker json) throws JSONException {
        List<Object> list = new LinkedList<>();
        json.next();
        while (!json.isAtEnd()) {
            json.trimStart();
            if (json.getChar() == ']') {
                json.next();
                break;
            } else if (json.getChar() == ',') {
                json.next();
                continue;
            }
            // Elements keep their source order in the LinkedList.
            list.add(walkItem(json));
        }
        return list;
    }

    private static Object walkBooleanOrNumber(StringWalker json) throws JSONException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            // The literal ends at whitespace, a comma, a closing bracket or brace, or the end of
            // input. For example, in "12]" it reads "12" and leaves the cursor on ']'.
            if (json.isAtEnd() || Character.isWhitespace(json.getChar()) || json.getChar() == ',' || json.getChar() == ']' || json.getChar() == '}') {
                break;
            }
            sb.append(json.getChar());
            json.next();
        }
        String obj = sb.toString();
        if (obj.equals("true")) {
            return true;
        } else if (obj.equals("false")) {
            return false;
        } else if (obj.equals("null")) {
            return null;
        } else {
            try {
                // Every number becomes a Double, so "3" decodes to 3.0; an empty or unknown token
                // raises JSONException.
                return Double.parseDouble(obj);
            } catch (NumberFormatException e) {
                throw new JSONException();
            }
        }
    }

    private static String walkString(StringWalker json) throws JSONException {
        if (json.getChar() != '"') {
            throw new JSONException();
        }
        json.next();
        StringBuilder sb = new StringBuilder();
        while (true) {
            // Input that ends before the closing quote is an error.
            if (json.isAtEnd()) {
                throw new JSONException();
            }
            if (json.getChar() == '"') {
                json.next();
                break;
            }
            // The backslash is consumed here. For the sequence \/ the slash is then appended by
            // the plain branch on the next pass, giving "/".
            if (json.getChar() == '\\') {
                json.next();
                if (json.isAtEnd()) {
                    throw new JSONException();
                }
                // unknown escapes leave the character to be appended as-is on the next pass
                switch (json.getChar()) {
                    case '"':
                        sb.append('"');
                        json.next();
                        break;
                    case '\\':
                        sb.append("\\");
                        json.next();
                        break;
                    case 'b':
                        sb.append('\b');
                        json.next();
                        break;
                    case 'f':
                        sb.append('\f');
                        json.next();
                        break;
                    case 'n':
                        sb.append('\n');
                        json.next();
                        break;
                    case 'r':
                        sb.append('\r');
                        json.next();
                        break;
                    case 't':
                        sb.append('\t');
                        json.next();
                        break;
                }
            } else {
                sb.append(json.getChar());
                json.next();
            }
        }
        return sb.toString();
    }

    public static String encode(Object obj) {
        return encode(obj, null);
    }

    /**
     * Names in escape are left out of the top-level object's fields only; nested values are
     * encoded with an empty set.
     */
    public static String encode(Object obj, Set<String> escape) {
        if (escape == null) {
            escape = new HashSet<>();
        }
        StringBuilder sb = new StringBuilder();
        encodeFindType(sb, obj, escape);
        return sb.toString();
    }

    private static void encodeCollection(StringBuilder sb, Collection value) {
        sb.append("[");
        boolean first = true;
        for (Object v : value) {
            if (!first) {
                sb.append(",");
            }
            first = false;
            encodeFindType(sb, v);
        }
        sb.append("]");
    }

    private static void encodeMap(StringBuilder sb, Map<?, ?> value) {
        sb.append("{");
        boolean first = true;
        for (Map.Entry<?, ?> entry : value.entrySet()) {
            if (!first) {
                sb.append(",");
            }
            first = false;
            // Map keys are turned into strings with String.valueOf and then escaped, so a key 1 is
            // written as "1".
            sb.append("\"").append(formatString(String.valueOf(entry.getKey()))).append("\":");
            encodeFindType(sb, entry.getValue());
        }
        sb.append("}");
    }

    private static void encodeObject(StringBuilder sb, Object value, Set<String> escape) {
        sb.append("{");
        boolean first = true;
        // getDeclaredFields lists only the class's own fields, not inherited ones, and it includes
        // static fields.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (escape.contains(field.getName())) {
                continue;
            }
            try {
                // A field that cannot be read throws IllegalAccessException and is skipped, along
                // with its comma.
                Object v = field.get(value);
                if (!first) {
                    sb.append(",");
                }
                first = false;
                // Field names are written without escaping.
                sb.append("\"").append(field.getName()).append("\":");
                encodeFindType(sb, v);
            } catch (IllegalAccessException e) {
            }
        }
        sb.append("}");
    }

    /**
     * Maps each character that must be escaped to its backslash sequence, including '/', which
     * becomes \/.
     */
    private static final Map<Character, String> REPLACE_LIST = new LinkedHashMap<>();

    static {
        REPLACE_LIST.put('\\', "\\\\");
        REPLACE_LIST.put('"', "\\\"");
        REPLACE_LIST.put('/', "\\/");
        REPLACE_LIST.put('\b', "\\b");
        REPLACE_LIST.put('\f', "\\f");
        REPLACE_LIST.put('\r', "\\r");
        REPLACE_LIST.put('\n', "\\n");
        REPLACE_LIST.put('\t', "\\t");
    }

    private static String formatString(String string) {
        StringBuilder sb = new StringBuilder(string);
        for (int i = 0, length = sb.length(); i < length; i++) {
            if (REPLACE_LIST.containsKey(sb.charAt(i))) {
                String s = REPLACE_LIST.get(sb.charAt(i));
                // Both counters grow by the inserted length minus one, so the loop continues after
                // the escape. Example: in a"b, the quote at index 1 becomes two characters, length
                // goes from 3 to 4 and i to 2, and then i++ lands on b at index 3.
                sb.replace(i, i + 1, s);
                length += s.length() - 1;
                i += s.length() - 1;
            }
        }
        return sb.toString();
    }

    private static void encodeFindType(StringBuilder sb, Object value) {
        encodeFindType(sb, value, new HashSet<>());
    }

    private static void encodeFindType(StringBuilder sb, Object value, Set<String> escape) {
        if (value == null) {
            sb.append("null");
        } else if ((value instanceof String) || (value instanceof Character) || (value instanceof Byte)) {
            sb.append("\"").append(formatString(String.valueOf(value))).append("\"");
        } else if ((value instanceof Integer) || (value instanceof Long) || (value instanceof Double) || (value instanceof Float)) {
            // Numbers are appended through their toString, so Double 2.0 is written as 2.0.
            sb.append(value);
        } else if (value instanceof Boolean) {
            if ((boolean) value) {
                sb.append("true");
            } else {
                sb.append("false");
            }
        } else if (value instanceof Collection) {
            // The checks run in this order, so a value that is both a Collection and Jsonizable is
            // written as a collection.
            encodeCollection(sb, (Collection) value);
        } else if (value instanceof Map) {
            encodeMap(sb, (Map) value);
        } else if (value instanceof Object[]) {
            encodeArray(sb, (Object[]) value);
        } else if (value instanceof Jsonizable) {
            encodeJsonizable(sb, (Jsonizable) value);
        } else {
            encodeObject(sb, value, escape);
        }

    }

    private static void encodeJsonizable(StringBuilder sb, Jsonizable object) {
        // The substitute object is encoded recursively with an empty escape set.
        encodeFindType(sb, object.toJsonObject());
    }

    private static void encodeArray(StringBuilder sb, Object[] value) {
        sb.append("[");
        boolean first = true;
        for (Object v : value) {
            if (!first) {
                sb.append(",");
            }
            first = false;
            encodeFindType(sb, v);
        }
        sb.append("]");
    }

}
