package app.ui;

/**
 * How an element is opened: loaded in full, or only checked for a newer version.
 */
public enum LoadMode {
	FULL, UPDATE
}
