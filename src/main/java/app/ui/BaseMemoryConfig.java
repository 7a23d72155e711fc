/*
 * Supplies the SyncService values that depend on whether the JVM is 64-bit, plus a helper that
 * reads one key from a properties file. Subclasses must supply setMaxHeapSize and
 * getPreferredHeapSize.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseMemoryConfig implements SyncService {

    private static final Logger log = LoggerFactory.getLogger(BaseMemoryConfig.class);

    @Override
    public long getMaxHeapSize() {
        if (is64BitJvm()) {
            return 16384; // megabyte
        } else {
            return 2048; // megabyte
        }
    }

    /** The heap a start takes where Lanladex.ini names none. */
    @Override
    public long getMinMemoryLimit() {
        return 512; // megabyte
    }

    @Override
    public long getTimeoutSeconds() {
        // Both branches give 30 seconds, so the result does not depend on the JVM.
        if (is64BitJvm()) {
            return 30;
        } else {
            return 30;
        }
    }

    /**
     * Determines the data model of the current jvm.
     *
     * @return true if 64 bit are used
     */
    public static boolean is64BitJvm() {
        // Integer.getInteger yields 0 when the property is missing or not a number. Any other
        // value decides the answer directly, so 32 gives false; only 0 falls through to the VM
        // name test.
        int model = Integer.getInteger("sun.arch.data.model", 0);
        if (model != 0) {
            return model == 64;
        }

        // assume 64 bit if vm name contains 64
        return System.getProperty("java.vm.name").toLowerCase().indexOf("64") >= 0;
    }

    /**
     * Returns the key's value, or null in three cases: the key is absent, the file is missing
     * (logged as info), or reading fails (logged as error).
     */
    protected String readProperty(File file, String property) {
        Properties properties = new Properties();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            properties.load(reader);
            return properties.getProperty(property);
        } catch (FileNotFoundException e) {
            log.info("file not found: " + file.getAbsolutePath());
        } catch (IOException e) {
            log.error("cannot read file: " + file.getAbsolutePath(), e);
        }
        return null;
    }

}
