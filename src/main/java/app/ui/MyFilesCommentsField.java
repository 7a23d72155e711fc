/*
 * Boolean field that shows and edits the my-files-comments flag held in the shared
 * DisplaySettings. The three overrides delegate to typed helpers: reading returns the flag,
 * parsing returns the value unchanged and writing sets the flag.
 */
package app.ui;

class MyFilesCommentsField extends Property {

	final DisplaySettings prefs;
	final NotificationsPage page;

	MyFilesCommentsField( NotificationsPage page, String name, int fieldWidth, DisplaySettings prefs ) {
		super( name, fieldWidth );
		this.page = page;
		this.prefs = prefs;
	}

	protected Boolean readEnabled() {
		return prefs.isMyFilesCommentsEnabled();
	}

	protected Boolean normalizeEnabled( Boolean state ) {
		return state;
	}

	protected void writeEnabled( Boolean enabled ) {
		prefs.setMyFilesCommentsEnabled( enabled );
	}

	@Override
	protected void writeValue( Object value ) {
		// A value reaching writeValue must be a Boolean, or the cast throws a ClassCastException.
		writeEnabled( (Boolean)value );
	}

	@Override
	protected Object parseValue( Object value ) {
		return normalizeEnabled( (Boolean)value );
	}

	@Override
	protected Object readValue() {
		return readEnabled();
	}

}
