package app.ui;

/**
 * Source of an extended item (element type 37); its node is the item's filter set.
 */
public class ResolvedEntry extends Source {

	public ResolvedEntry(Session2 session, KeyPair keyPair) {
		super(session, keyPair);
	}

	public final FileFilterSet getNode() {
		return ((ExtendedItem) getRawItem()).getExtra();
	}
}
