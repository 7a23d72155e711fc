package app.ui;

/**
 * Hands out the time stamps of one change to an element: the time the change started, then a
 * strictly increasing stamp for each further step.
 */
public class Timestamper {
    private final ElementKey key;
    private final long currentTime;
    private long lastStamp;

    public Timestamper(ElementKey key) {
        this(key, Clock.now());
    }

    public Timestamper(ElementKey key, long currentTime) {
        this.key = key;
        this.currentTime = currentTime;
        this.lastStamp = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public synchronized long nextTimestamp() {
        return ++lastStamp;
    }

    @Override
    public String toString() {
        return key + "@" + currentTime;
    }
}
