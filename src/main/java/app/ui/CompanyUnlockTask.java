package app.ui;

/**
 * The first unlock of a company by one of its admins: the admin's room is added to the company and
 * the company's power keys are created.
 */
public class CompanyUnlockTask {
	private final CompanyElement company;
	private final Room room;

	public CompanyUnlockTask(CompanyElement company, Room room) {
		this.company = company;
		this.room = room;
	}

	public void start() {
		new AddGroupMemberTransaction(company, room).registerNonBlocking();
	}
}
