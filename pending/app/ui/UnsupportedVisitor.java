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
	protected Device2 resolveDevice(RemoteNode device2, FileName urlExpression) {
		throw new InternalStateException();
	}

	@Override
	protected Device2 resolveDevice(RemoteNode parentFolder, FileName name, boolean allowOpen) {
		throw new InternalStateException();
	}

	@Override
	protected TransferResult transferDevice(FileName urlExpression, Device2 device, boolean moveToRecycleBin) {
		throw new InternalStateException();
	}
}
