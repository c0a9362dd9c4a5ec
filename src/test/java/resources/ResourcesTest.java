/*
 * Exercises Resources on files in a temporary directory. It reads text and bytes, gets null for a
 * missing path or a folder, serves a cached directory from memory after the files change on disk,
 * and resolves MIME types by extension.
 */
package resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ResourcesTest {

    /**
     * JUnit makes a fresh directory for each test and removes it afterward, so file names never
     * clash between tests.
     */
    @TempDir
    Path dir;

    @Test
    public void readsFileAndNullForMissingFileOrFolder() throws IOException {
        Path file = Files.writeString(dir.resolve("a.txt"), "hello");
        assertEquals("hello", Resources.getAsString(file.toString()));
        assertArrayEquals("hello".getBytes(), Resources.getAsBinary(file.toFile()));
        assertNull(Resources.getAsBinary(dir.resolve("missing.txt").toString()));
        assertNull(Resources.getAsString(dir.toFile()));
    }

    @Test
    public void cachedDirectoryIsReadFromMemoryAfterDiskChanges() throws IOException {
        Path top = Files.writeString(dir.resolve("top.txt"), "top");
        Path inner = Files.writeString(Files.createDirectory(dir.resolve("sub")).resolve("inner.txt"), "inner");
        // Caching also reaches into sub. The rewrites below prove that later reads come from
        // memory, since the disk now holds "changed".
        Resources.cacheDirectory(dir.toFile());
        Files.writeString(top, "changed");
        Files.writeString(inner, "changed");
        assertEquals("top", Resources.getAsString(top.toString()));
        assertEquals("inner", Resources.getAsString(inner.toString()));
    }

    @Test
    public void mimeFromOwnTableThenJdkThenPlainText() {
        assertEquals("application/javascript", Resources.getMime(new File(dir.toFile(), "app.js")));
        assertEquals("application/font-woff2", Resources.getMime(new File(dir.toFile(), "font.woff2")));
        assertEquals("text/html", Resources.getMime(new File(dir.toFile(), "page.html")));
        // The dot is in the folder name, so README has no extension and falls back to plain/text,
        // as does an extension no table knows.
        assertEquals("plain/text", Resources.getMime(new File(dir.toFile(), "site.v2/README")));
        assertEquals("plain/text", Resources.getMime(new File(dir.toFile(), "data.zzqx")));
    }
}
