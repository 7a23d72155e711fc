package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One editable setting shown in a preferences page: a name, an optional description, SWT style
 * flags for its editor, and a value that subclasses read from and write to where it is stored.
 * Setting a value parses it and keeps it as the shown value, then tells the listeners; save writes
 * a value so set where it is stored.
 */
public abstract class Property<T> {

	private final String name;

	private final String description;

	private final int flags;

	private T value;

	private boolean changed;

	/**
	 * Whether a value has been set since the last init; it stays the shown value after it is
	 * saved, so a page's own save reads it after its fields are saved.
	 */
	private boolean set;

	private final CopyOnWriteArrayList<Refreshable2> listeners = new CopyOnWriteArrayList<Refreshable2>();

	public Property(String name, int flags) {
		this(name, null, flags);
	}

	public Property(String name, String description, int flags) {
		this.name = name;
		this.description = description;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean hasDescription() {
		return description != null && description.length() > 0;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isEnabled() {
		return true;
	}

	public void addListener(Refreshable2 listener) {
		listeners.add(listener);
	}

	public T getValue() {
		return set ? value : readValue();
	}

	public void setValue(T value) throws UserException {
		this.value = parseValue(value);
		changed = true;
		set = true;
		notifyListeners();
	}

	protected void notifyListeners() {
		for (Refreshable2 listener : listeners) {
			listener.refresh();
		}
	}

	/**
	 * Drops a value set since the last save, so the stored value is shown again, and tells the
	 * listeners.
	 */
	protected void init() {
		value = null;
		changed = false;
		set = false;
		notifyListeners();
	}

	/**
	 * Writes the value set since the last save, if any.
	 */
	public void save() throws UserException {
		if (changed) {
			writeValue(value);
			changed = false;
		}
	}

	/**
	 * Checks and converts an entered value before it is written; the default keeps it as is.
	 */
	protected T parseValue(T value) throws UserException {
		return value;
	}

	protected abstract T readValue();

	protected abstract void writeValue(T value) throws UserException;

	/**
	 * The error shown when an entered value cannot be stored.
	 */
	protected UserException createSaveError(Exception cause) {
		return new UserException(Messages.getString("Property.SaveError", name), cause, false);
	}
}
