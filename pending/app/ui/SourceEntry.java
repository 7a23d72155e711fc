package app.ui;

/**
 * The owner is kept but not exposed; only the filter source can be read.
 */
public class SourceEntry extends Footer {

	private UserSession2 owner;
	private FilterSource source;

	public SourceEntry( UserSession2 owner, String name, FilterSource source ) {
		super( name, null );
		this.owner = owner;
		this.source = source;
	}

	public FilterSource getSource() {
		return source;
	}

}
