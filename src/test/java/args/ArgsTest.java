/*
 * Checks how Args reads its arguments: -name options take the next token, valueless options are
 * present but null, and positional values are keyed "0", "1" and so on. It also checks the number
 * getters.
 */
package args;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ArgsTest {

    @Test
    public void parsesOptionsFlagsAndPositionalValues() {
        // -v is followed by another option and -debug is last, so both count as flags. out.txt
        // follows an already-consumed value, so it becomes positional "1".
        Args args = new Args(new String[]{"in.txt", "-port", "80", "-v", "-name", "x", "out.txt", "-debug"});
        assertEquals("80", args.get("port"));
        assertEquals("x", args.get("name"));
        assertTrue(args.has("v"));
        assertNull(args.get("v"));
        assertTrue(args.has("debug"));
        assertNull(args.get("debug"));
        assertEquals("in.txt", args.get("0"));
        assertEquals("out.txt", args.get("1"));
        assertFalse(args.has("missing"));
    }

    @Test
    public void readsNumbersAndNullWhenMissingFlagOrNotANumber() {
        Args args = new Args(new String[]{"-i", "42", "-l", "9000000000", "-d", "2.5", "-word", "abc", "-flag"});
        assertEquals(42, args.getInt("i"));
        assertEquals(9000000000L, args.getLong("l"));
        assertEquals(2.5, args.getDouble("d"));
        // word holds a non-number, flag has no value and missing is absent, so each getter must
        // return null rather than throw.
        for (String key : new String[]{"missing", "flag", "word"}) {
            assertNull(args.getInt(key));
            assertNull(args.getLong(key));
            assertNull(args.getDouble(key));
        }
    }
}
