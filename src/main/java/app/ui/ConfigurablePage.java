package app.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Source of one selector entry: its title, its icon and selected icon, and the page it creates.
 */
public interface ConfigurablePage<T> {
	String getTitle();

	ImageSource getPrimaryAction();

	ImageSource getSecondaryAction();

	T createControl(Composite parent) throws UserException;
}
