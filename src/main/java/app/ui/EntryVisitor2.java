/*
 * Visitor that treats each visited object as a Callback2 and invokes it immediately.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

public class EntryVisitor2 implements ListenerVisitor {
	
	final DeleteUserAccountCheckPane pane;

	public EntryVisitor2(final DeleteUserAccountCheckPane pane) {
		this.pane = pane;
	}

	public void handleEntry(final Callback2 entry) {
		entry.invoke();
	}

	@Override
	public void visit(final Object o) {
		// Any object that isn't a Callback2 fails here with a ClassCastException.
		this.handleEntry((Callback2)o);
	}
}
