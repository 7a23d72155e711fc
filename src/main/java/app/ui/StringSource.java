package app.ui;

/**
 * Attribute of a link whose value is a list of strings, such as the role names of a membership.
 */
public interface StringSource {
	String[] getValues();
}
