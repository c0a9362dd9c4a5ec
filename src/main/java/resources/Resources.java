/*
 * Loads file bytes either from an in-memory cache keyed by File or from disk. It picks a MIME type
 * from a fixed extension table first, then the platform's content probe, then a fallback string.
 * Directories can be preloaded recursively, and later reads of a cached File are served from
 * memory instead of being reread.
 */
package resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import utils.Utils;

public class Resources {

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("ico", "image/vnd.microsoft.icon");
        MIME_TYPES.put("ttf", "application/x-font-ttf");
        MIME_TYPES.put("woff", "application/x-font-woff");
        MIME_TYPES.put("woff2", "application/font-woff2");
    }

    private static class Resource {

        File file;
        String mimeType;
        byte[] content;

        public Resource(File file, String mimeType, byte[] content) {
            this.file = file;
            this.mimeType = mimeType;
            this.content = content;
        }

    }

    /**
     * Keys are File objects compared by path, so a lookup only hits when it uses the same path
     * form that was cached.
     */
    private static final HashMap<File, Resource> RESOURCES = new HashMap<>();

    public static void cacheFile(File file) {
        try {
            // The MIME type is computed before this entry is stored, so getMime takes its table or
            // probe route here.
            RESOURCES.put(file, new Resource(file, getMime(file), Files.readAllBytes(file.toPath())));
        } catch (IOException ex) {
            // A read failure is logged, and the file is left out of the cache.
            Logger.getLogger(Resources.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void cacheDirectory(File directory) {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                cacheDirectory(file);
            } else {
                cacheFile(file);
            }
        }
    }

    public static byte[] getAsBinary(String path) {
        return getAsBinary(new File(path));
    }

    public static byte[] getAsBinary(File file) {
        // A cached file that no longer exists on disk also returns null, because this check runs
        // before the cache lookup.
        if (!file.isFile()) {
            return null;
        }
        if (RESOURCES.containsKey(file)) {
            return RESOURCES.get(file).content;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException ex) {
            Logger.getLogger(Resources.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static String getAsString(String path) {
        return getAsString(new File(path));
    }

    public static String getAsString(File file) {
        byte[] res = getAsBinary(file);
        if (res == null) {
            return null;
        }
        // Bytes are decoded with the platform default charset.
        return new String(res);
    }

    public static String getMime(File file) {
        // The lookup uses the absolute path, so it only finds entries that were cached under an
        // absolute File.
        file = file.getAbsoluteFile();
        if (RESOURCES.containsKey(file)) {
            return RESOURCES.get(file).mimeType;
        }
        try {
            String mime = MIME_TYPES.get(Utils.getExtension(file));
            if (mime != null) {
                return mime;
            }
            mime = Files.probeContentType(file.toPath());
            if (mime == null) {
                return "plain/text";
            }
            return mime;
        } catch (IOException ex) {
            Logger.getLogger(Resources.class.getName()).log(Level.SEVERE, null, ex);
            return "plain/text";
        }
    }
}
