/*
 * Visitor that reports each stored KeyPair child, with the shared context, to a ResultCallback3
 * through onRejected, in array order.
 */
package app.ui;

 class NodeVisitor implements ListenerVisitor {
	final CacheSession owner;
	final KeyPair[] children;
	final BaseContent context;
	NodeVisitor(CacheSession owner, KeyPair[] children, BaseContent context){
		this.owner=owner;
		this.children=children;
		this.context=context;
	}
	public void visitEntries(ResultCallback3 visitor) {
		for (KeyPair child : children) {
			visitor.onRejected(child, context);
		}
	}
	@Override
	public void visit(Object visitor) {
		// The visitor must be a ResultCallback3, or the cast throws.
		visitEntries((ResultCallback3)visitor);
	}
	
}
