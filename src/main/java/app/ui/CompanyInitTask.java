package app.ui;

/**
 * After an admin unlocked a company through the power key, the company's binding is stored in the
 * admin's room, so the company is readable from the room's pending invites from then on.
 */
public class CompanyInitTask {
	private final Room room;
	private final Binding context;

	public CompanyInitTask(Room room, Binding context) {
		this.room = room;
		this.context = context;
	}

	public void start() {
		new AssignClearanceTransaction(room, context).registerNonBlocking();
	}
}
