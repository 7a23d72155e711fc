package app.ui;

/**
 * Stores the room's own key under its login name and a new password, so that the next login opens
 * the room with the new password and no longer with the old one.
 */
public class ChangeLoginTransaction extends Transaction {
	private final Handle name;
	private final String password;

	public ChangeLoginTransaction(Room room, Handle name, String password) {
		super(room);
		this.name = name;
		this.password = password;
	}

	@Override
	protected void doExecute(OperationContext context) {
		((Room) context.getArguments()[0]).updateIdentity(name, password);
	}

	@Override
	public short getType() {
		return 151;
	}
}
