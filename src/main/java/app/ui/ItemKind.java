package app.ui;

/**
 * What the children of a listed group are: files, or requests waiting for an answer.
 */
public enum ItemKind {
	FILES,
	REQUESTS
}
