package app.ui;

/**
 * Source of a device root element (element type 20); it has no node of its own in the session.
 */
public class ElementType20 extends Source {

	public ElementType20(Session2 session, KeyPair keyPair) {
		super(session, keyPair);
	}
}
