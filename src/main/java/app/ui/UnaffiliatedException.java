package app.ui;

/**
 * The group cannot be read by this user, who is neither a member nor allowed to view it.
 */
public class UnaffiliatedException extends ContentException {

	public UnaffiliatedException(Group2 group) {
		super(String.valueOf(group.getKey()));
	}
}
