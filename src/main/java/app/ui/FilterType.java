package app.ui;

/**
 * Kinds of items a view filter can hold back and report to its host: FAMILY2 for offline items
 * that are not local, UPLOAD2 for items with pending uploads.
 */
public enum FilterType {
	FAMILY2, UPLOAD2;
}
