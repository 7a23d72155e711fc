/*
 * Single-method callback whose implementations do their work when execute is called.
 */
package app.ui;

public interface LoginNotifier {
	void execute();
}
