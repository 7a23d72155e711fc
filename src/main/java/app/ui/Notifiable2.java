/*
 * Byte sink that can also be told, through notifyChange, that its content has changed.
 */
package app.ui;

public interface Notifiable2 extends ByteSink {

    public void notifyChange();
}
