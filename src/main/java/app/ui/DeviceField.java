/*
 * Model for a text input dialog. It holds the title, the message, a default text and flags for
 * editing, checked state, multi-line input and whether a value is required. getValue throws
 * TaskAbortException until setValue has supplied a non-null value.
 */
package app.ui;

public class DeviceField extends DialogBase {
	private String title;
	private String message;
	private String defaultText;
	private String value;
	private boolean editable;
	private boolean checked;
	private boolean multiLine;
	private boolean required;

	public DeviceField(String title, String message) {
		this(title, message, null);
	}

	public DeviceField(String title, String message, String defaultText) {
		this(title, message, defaultText, DialogMessages.getOkText());
	}

	public DeviceField(String title, String message, String defaultText, String okText) {
		super(new Footer(okText, DialogMessages.getTextOne()));
		this.title = title;
		this.message = message;
		// A null default becomes the empty string, so getDefaultText never returns null.
		this.defaultText = defaultText == null ? "" : defaultText;
	}

	@Override
	public ActionItem getHeader() {
		return null;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * Stores the value as given; a null value makes later getValue calls abort.
	 */
	public void setValue(String value, boolean editable) throws TaskAbortException {
		this.value = value;
		this.editable = editable;
	}

	/**
	 * A missing value is signalled by TaskAbortException rather than returned as null.
	 */
	public String getValue() throws TaskAbortException {
		if (this.value == null) {
			throw new TaskAbortException();
		}
		return this.value;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * A required field keeps OK blocked while it is empty, without a warning.
	 */
	public String resolveText(String text) {
		// Returns the empty string only for a required field with empty text, and null in every
		// other case. text must not be null when the field is required, because length() is then
		// called on it.
		return required && text.length() == 0 ? "" : null;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDefaultText() {
		return this.defaultText;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * A multi-line field takes text with line breaks.
	 */
	public void setMultiline(boolean multiLine) {
		this.multiLine = multiLine;
	}

	public boolean isMultiLine() {
		return this.multiLine;
	}
}
