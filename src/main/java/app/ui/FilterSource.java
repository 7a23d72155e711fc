/*
 * Contract for objects that export their settings as FileFilter2 data.
 */
package app.ui;

public interface FilterSource {
	FileFilter2 toFilterData();
}
