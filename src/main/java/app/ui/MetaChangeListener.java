/*
 * For each key notification, hands an ElementTask for the pair to the session's timers instead of
 * doing the work inline.
 */
package app.ui;

public class MetaChangeListener implements KeyListener2 {
    UserSession store;
    ChangeHandler pending;

    public MetaChangeListener(UserSession store) {
        this.store = store;
    }

    @Override
    public synchronized void notifyKey(KeyPair pair) {
        store.getTimers().submit(new ElementTask(this, pair));
    }
}
