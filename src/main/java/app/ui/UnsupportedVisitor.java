package app.ui;

/**
 * Base class for visitors that do not handle certain types of transfer
 * operations.
 * 
 */
public abstract class UnsupportedVisitor extends TransferTemplate {

	/**
	 * Every device operation throws InternalStateException, so a subclass that reaches a device
	 * path without overriding it fails at once.
	 */
	protected UnsupportedVisitor() {}

	@Override
	protected FileNode3 createNode(RemoteNode device2, FileName urlExpression) {
		throw new InternalStateException();
	}

	@Override
	protected FileNode3 replaceNode(RemoteNode parentFolder, FileName name, boolean allowOpen) {
		throw new InternalStateException();
	}

	@Override
	protected ConflictPolicy resolveNodeConflict(FileName urlExpression, FileNode3 device, boolean moveToRecycleBin) {
		throw new InternalStateException();
	}
}
