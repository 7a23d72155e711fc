package app.ui;

/**
 * The channel a server notifies of pending work; told once per notify message.
 */
public interface UiInChannel {

	void onServerNotifyPing();
}
