package app.ui;

/**
 * The owner is kept but not exposed; only the sync source can be read.
 */
public class SourceEntry extends Footer {

	private UserSession2 owner;
	private SyncContext source;

	public SourceEntry( UserSession2 owner, String name, SyncContext source ) {
		super( name, null );
		this.owner = owner;
		this.source = source;
	}

	public SyncContext getSource() {
		return source;
	}

}
