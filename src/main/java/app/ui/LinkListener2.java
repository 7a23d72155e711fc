package app.ui;

/**
 * Receives the links of a batch and the sender they belong to.
 */
public interface LinkListener2 {
	void onLinks(PreparableMessage item, Link2[] links, AccessProvider from);
}
