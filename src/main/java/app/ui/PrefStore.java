package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record store kept in the "prefs" folder of the base path, one file per name, held under a
 * directory lock while open. Records are written in their own serialized form and read back
 * through the registered record factories.
 */
public class PrefStore implements ObjectStore {
    private static final Logger log = LoggerFactory.getLogger(PrefStore.class);

    private final File dir;
    private final DirLock lock;
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public PrefStore(File basePath) throws InterruptedException, CacheLockException {
        this.dir = new File(basePath, "prefs");
        this.lock = new DirLock(dir, "prefs");
    }

    @Override
    public void setRecord(String name, AbstractRecord2 value) {
        put(name, value);
    }

    @Override
    public <T extends AbstractRecord2> T getRecord(String name) {
        return get(name);
    }

    /**
     * Keeps the value and writes it through to its file; a value that is no record is kept in
     * memory only.
     */
    @Override
    public synchronized void put(String name, Object value) {
        values.put(name, value);
        File file = new File(dir, name + ".rec");
        if (value == null) {
            file.delete();
        } else if (value instanceof TypedMessage) {
            try {
                write(file, (TypedMessage) value);
            } catch (IOException e) {
                log.error("Could not store " + name, e);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String name) {
        if (!values.containsKey(name)) {
            values.put(name, read(new File(dir, name + ".rec")));
        }
        return (T) values.get(name);
    }

    @Override
    public synchronized void close() throws IOException {
        try {
            lock.release();
        } catch (CacheLockException e) {
            throw new IOException(e);
        }
    }

    private static void write(File file, TypedMessage record) throws IOException {
        int size = 4096;
        while (true) {
            ByteBuffer out = ByteBuffer.allocate(size);
            try {
                record.toBytes(out);
            } catch (BufferOverflowException e) {
                size *= 2;
                continue;
            }
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), Arrays.copyOf(out.array(), out.position()));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
    }

    /** @return the stored record, or null when the file is missing or unreadable */
    private static Object read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return RecordFactory.deserialize(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
        } catch (IOException | RuntimeException e) {
            log.warn("Could not read " + file, e);
            return null;
        }
    }
}
