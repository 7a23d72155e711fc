package app.ui;

/**
 * A callback that is told when something changes.
 */
public interface Notifiable2 extends Callback {

    public void notifyChange();
}
