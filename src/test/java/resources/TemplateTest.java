/*
 * Checks that Template replaces every occurrence of a {{key}} placeholder and joins repeated
 * appends for a key in order. Unfilled placeholders stay as written, and output bytes are UTF-8.
 */
package resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

public class TemplateTest {

    @Test
    public void fillsEveryPlaceholderWithAppendsInOrder() {
        Template template = Template.build("<h1>{{title}}</h1>{{title}} {{body}} {{none}}")
                .append("title", "Hi")
                .append("body", "a")
                .append("body", "b");
        assertEquals("<h1>Hi</h1>Hi ab {{none}}", template.getContent());
        assertEquals(template.getContent(), template.toString());
    }

    @Test
    public void valueHoldingItsOwnPlaceholderIsNotReplacedAgain() {
        // Each original {{x}} receives the value once, and the inserted {{x}} text is not scanned
        // again, so replacement cannot loop.
        assertEquals("{{x}}{{x}}-{{x}}{{x}}", new Template("{{x}}-{{x}}").append("x", "{{x}}{{x}}").getContent());
    }

    @Test
    public void bytesAreUtf8() {
        assertArrayEquals("é-ü€".getBytes(StandardCharsets.UTF_8), new Template("é-{{k}}").append("k", "ü€").getBytes());
    }
}
