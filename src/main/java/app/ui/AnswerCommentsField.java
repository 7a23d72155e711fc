/*
 * Boolean field that shows and edits the answer-comments flag held in the shared DisplaySettings.
 * The three overrides delegate to typed helpers: reading returns the flag, parsing returns the
 * value unchanged and writing sets the flag.
 */
package app.ui;

class AnswerCommentsField extends Property {

	final DisplaySettings prefs;
	final NotificationsPage page;

	AnswerCommentsField( NotificationsPage page, String name, int fieldWidth, DisplaySettings prefs ) {
		super( name, fieldWidth );
		this.page = page;
		this.prefs = prefs;
	}

	protected Boolean readEnabled() {
		return prefs.isAnswerCommentsEnabled();
	}

	protected Boolean normalizeEnabled( Boolean state ) {
		return state;
	}

	protected void writeEnabled( Boolean enabled ) {
		prefs.setAnswerCommentsEnabled( enabled );
	}

	@Override
	protected void writeValue( Object value ) {
		// A value that is not a Boolean fails this cast with a ClassCastException.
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
