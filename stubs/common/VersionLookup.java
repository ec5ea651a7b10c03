package common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for ML Kit's LibraryVersion (common, not served): a library's version, from the
 * properties resource it ships, "UNKNOWN" without one.
 */
public final class VersionLookup {
    public static final VersionLookup INSTANCE = new VersionLookup();

    public String lookup(String libraryName) {
        Properties properties = new Properties();
        try (InputStream in = VersionLookup.class.getResourceAsStream("/" + libraryName + ".properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // read as unknown
        }
        return properties.getProperty("version", "UNKNOWN");
    }
}
