/*
 * Because only a weak reference is held, the wrapper does not keep the target alive; after the
 * target is collected both callbacks are silently dropped.
 */
package app.ui;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Forwards events to a listener held only by a weak reference.
 */
public class WeakListener implements StateChangeListener {
    private WeakReference<StateChangeListener> listenerRef;

    public WeakListener(StateChangeListener target) {
        this.listenerRef = new WeakReference<>(target);
    }

    @Override
    public void onStateChanged(Task3 source, TaskState3 state, IOException error) {
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        StateChangeListener forwarder = this.listenerRef.get();
        if (forwarder != null) {
            forwarder.onStateChanged(source, state, error);
        }
    }

    @Override
    public void onProgress(Task3 task, int typeHash, int stateId) {
        StateChangeListener forwarder = this.listenerRef.get();
        if (forwarder != null) {
            forwarder.onProgress(task, typeHash, stateId);
        }
    }
}
