package app.ui;

/**
 * A pending notice shown in the status area of a window, with a link that acts on it.
 */
public interface StatusItem {
	String getMessage();

	String getLinkText();

	ResourceIcon getIcon32();

	ResourceIcon getIcon16();

	boolean isWarning();

	boolean isIgnorable();

	boolean isDismissible();

	/** Acts on the notice from the given window, for example by opening a dialog. */
	void handleAction(ShellView shell);

	/** Carries out the notice's action without asking. */
	void runAction();
}
