/*
 * Visitor that adds the key of each visited child to a list owned by the caller. When a filter is
 * set, only keys it accepts are added.
 */
package app.ui;

import java.util.List;

class FilteredKeyCollector implements ChildVisitor {
	final ElementProcessor filter;
	final List collected;
	final JournaledNode node;

	FilteredKeyCollector(final JournaledNode node, ElementProcessor accept, final List collected) {
		this.node = node;
		this.filter = accept;
		this.collected = collected;
	}

	@Override
	public void accept(final ChildRef entry) {
		if (filter == null || filter.accepts(entry.getChildKey()))
			collected.add(entry.getChildKey());
	}
}
