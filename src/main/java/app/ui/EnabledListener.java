/*
 * Callback that receives an action's recomputed enabled flag.
 */
package app.ui;

public interface EnabledListener {

	void onEnabledChanged(boolean enabled);

}
