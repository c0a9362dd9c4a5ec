/*
 * Returns the text after a file name's last dot, or an empty string when it has no dot.
 */
package utils;

import java.io.File;

public class Utils {

    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return "";
        }
        return name.substring(dot + 1);
    }

}
