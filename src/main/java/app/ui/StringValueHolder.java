/*
 * Routes Property's untyped writeValue, parseValue and readValue hooks to string hooks that
 * subclasses override; by default, loading and transforming return null and saving does nothing.
 */
package app.ui;

/** Base class for properties that expose one string value. */
public class StringValueHolder extends Property {
	public StringValueHolder(String name, int flags) {
		super(name, flags);
	}

	protected String loadString() {
		return null;
	}


	protected String transformString(String value) {
		return null;
	}


	protected void saveString(String value) {
	}


	@Override
	protected void writeValue(Object value) {
		// A non-String value throws ClassCastException here.
		saveString((String)value);
	}


	@Override
	protected Object parseValue(Object value) {
		return transformString((String)value);
	}


	@Override
	protected Object readValue() {
		return loadString();
	}
}
