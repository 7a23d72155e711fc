/*
 * Visitor that adds every visited child reference, unfiltered, to a list owned by the caller, in
 * visiting order.
 */
package app.ui;

import java.util.List;

class ListCollector implements ChildVisitor {
	final List collected;
	final JournaledNode node;

	ListCollector(final JournaledNode node, final List collected) {
		this.node = node;
		this.collected = collected;
	}

	@Override
	public void accept(final ChildRef entry) {
		collected.add(entry);
	}
}
