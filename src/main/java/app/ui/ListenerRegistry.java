package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The progress listeners of a status view; every background progress is attached to each of them.
 */
public class ListenerRegistry {

    private final List<ProgressListener2> listeners = new CopyOnWriteArrayList<ProgressListener2>();

    public void addListener(ProgressListener2 listener) {
        listeners.add(listener);
    }

    public void attach(ProgressModel progress) {
        for (ProgressListener2 listener : listeners) {
            listener.attach(progress);
        }
    }
}
