package app.ui;

/**
 * Tells each footer listener that its footer has changed.
 */
class MessageVisitor implements ListenerVisitor {
	final Footer footer;

	MessageVisitor(Footer footer) {
		this.footer = footer;
	}

	@Override
	public void visit(Object listener) {
		((FooterListener) listener).invoke();
	}
}
