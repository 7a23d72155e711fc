/*
 * Orders files by name, descending, by swapping the arguments to String.compareTo.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

final class ReverseNameComparator implements Comparator<File> {
	@Override
	public int compare(File o1, File o2) {
		return o2.getName().compareTo(o1.getName());
	}
}
