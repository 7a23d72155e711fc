/*
 * The two phases of FuseSetupDialog: INIT while installing, CLOSE after install returns.
 */
package app.ui;

public enum SetupState {
	INIT,
	CLOSE;
}
