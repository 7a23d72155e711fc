package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache settings kept in a properties file in the cache root directory.
 */
public class CacheConfig {

    private static final Logger log = LoggerFactory.getLogger(CacheConfig.class);

    private static final String MAX_SIZE = "maxSize";

    private final File file;

    public CacheConfig(File rootDir) {
        this.file = new File(rootDir, "cache.properties");
    }

    /** The stored maximum cache size in bytes; Long.MAX_VALUE while none has been set. */
    public synchronized long getMaxSize() {
        Properties props = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
                return Long.parseLong(props.getProperty(MAX_SIZE, String.valueOf(Long.MAX_VALUE)));
            } catch (IOException | NumberFormatException ex) {
                log.warn("Cannot read " + file, ex);
            }
        }
        return Long.MAX_VALUE;
    }

    public synchronized void setMaxSize(long maxSize) {
        Properties props = new Properties();
        props.setProperty(MAX_SIZE, String.valueOf(maxSize));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException ex) {
            log.warn("Cannot write " + file, ex);
        }
    }
}
