package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * What a browsed node offers about the folder or group behind it: its label, its space, whether
 * the user administers it, and the dialog that manages it.
 */
public abstract class GroupAction {

	public abstract String getLabel() throws ContentException, InterruptedException;

	public abstract SelectableNode getSpaceInfo() throws ContentException, InterruptedException;

	public abstract boolean isAdmin() throws InterruptedException;

	public abstract void open(Shell shell) throws UserException;
}
