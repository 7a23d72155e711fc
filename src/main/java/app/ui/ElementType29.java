package app.ui;

/**
 * Source of a special element of type 29; it has no node of its own in the session.
 */
public class ElementType29 extends Source {

	public ElementType29(KeyPair keyPair, Session2 session) {
		super(session, keyPair);
	}
}
