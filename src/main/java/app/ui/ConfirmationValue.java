package app.ui;

/**
 * Attribute of a link made for an access grant (a contact in a friend list); its value is the key
 * the grant is held under.
 */
public class ConfirmationValue implements StringSource {
	private final AccessGrant grant;

	public ConfirmationValue(AccessGrant grant) {
		this.grant = grant;
	}

	public AccessGrant getGrant() {
		return grant;
	}

	@Override
	public String[] getValues() {
		return new String[] { String.valueOf(grant.getKeyId()) };
	}
}
