/*
 * Holds a text layout with {{key}} placeholders and gathers values for each key. Rendering
 * replaces every occurrence of each placeholder with that key's values joined in append order.
 */
package resources;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Template {

    private final String layout;
    /**
     * Repeated appends to one key concatenate: append("n","A").append("n","B") renders {{n}} as
     * "AB".
     */
    private final Map<String, StringBuilder> toAppend = new HashMap<>();

    public Template(String content) {
        layout = content;
    }

    public static Template build(String content) {
        return new Template(content);
    }

    public Template append(String key, String value) {
        if (!toAppend.containsKey(key)) {
            toAppend.put(key, new StringBuilder());
        }
        toAppend.get(key).append(value);
        return this;
    }

    public byte[] getBytes() {
        try {
            return getContent().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return getContent().getBytes();
        }
    }

    public String getContent() {
        StringBuilder content = new StringBuilder(layout);
        for (Map.Entry<String, StringBuilder> entry : toAppend.entrySet()) {
            String key = "{{" + entry.getKey() + "}}";
            String value = entry.getValue().toString();
            // The index skips past the inserted value, so a value that itself contains the
            // placeholder is not expanded again. Keys are visited in hash order, so one key's
            // value can still be rewritten by a later key.
            for (int index = content.indexOf(key); index != -1; index += value.length(), index = content.indexOf(key, index)) {
                content.replace(index, index + key.length(), value);
            }
        }
        return content.toString();
    }

    @Override
    public String toString() {
        return getContent();
    }

}
