/*
 * Receives each poll message that ListenerRegistry2 routes to the key it was registered under.
 */
package app.ui;

public interface PollListener
{
    void onMessage(FileListMessage file);
}
