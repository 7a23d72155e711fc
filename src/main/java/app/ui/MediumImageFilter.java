/*
 * Accepts a file name only when it ends in _medium.jpg, whatever folder it is in.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class MediumImageFilter implements FilenameFilter {
	final PromptRequest owner;

	MediumImageFilter(final PromptRequest owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(final File folder, final String name) {
		return name.endsWith("_medium.jpg"); //$NON-NLS-1$
	}
}
