/*
 * Splits a command-line array into a string map and wraps it with typed getters. Example:
 * ["a","-v","-o","out","b"] gives "0"="a", "v"=null, "o"="out", "1"="b"; a repeated key keeps its
 * last value.
 */
package args;

import java.util.HashMap;

public class Args {

    private final HashMap<String, String> argv;

    public static HashMap<String, String> getArgs(String[] args) {
        HashMap<String, String> argv = new HashMap<>();
        String last = null;
        int count = 0;
        for (String arg : args) {
            // Any dash token is a flag, so "-5" becomes key "5"; a flag still waiting for a value
            // is first stored with null.
            if (arg.startsWith("-")) {
                if (last != null) {
                    argv.put(last, null);
                }
                last = arg.substring(1);
            } else {
                if (last != null) {
                    argv.put(last, arg);
                    last = null;
                } else {
                    // Positional keys count only the plain tokens not taken as flag values.
                    argv.put(count + "", arg);
                    count++;
                }
            }
        }
        if (last != null) {
            argv.put(last, null);
        }
        return argv;
    }

    public Args(String[] args) {
        argv = getArgs(args);
    }

    public String get(String key) {
        return argv.get(key);
    }

    public boolean has(String key) {
        return argv.containsKey(key);
    }

    /**
     * Null covers three cases alike: the key is absent, the flag was given without a value, or the
     * text does not parse.
     */
    public Integer getInt(String key) {
        String r = get(key);
        if (r == null) {
            return null;
        }
        try {
            return Integer.parseInt(r);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getLong(String key) {
        String r = get(key);
        if (r == null) {
            return null;
        }
        try {
            return Long.parseLong(r);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Double getDouble(String key) {
        String r = get(key);
        if (r == null) {
            return null;
        }
        try {
            return Double.parseDouble(r);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
