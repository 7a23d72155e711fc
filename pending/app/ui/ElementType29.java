package app.ui;

/**
 * Special entry folder of element type 29, read like the other special entries (types 15 and 26).
 */
public class ElementType29 extends EntryNode {

	public ElementType29(KeyPair keyPair, Session2 session) {
		super(session, keyPair);
	}
}
