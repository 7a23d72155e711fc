/*
 * Receives a ProgressTracker when an entry is added, removed or changed.
 */
package app.ui;

public interface ItemListener2 {

	void onAdded(ProgressTracker entry);
	void onRemoved(ProgressTracker item);
	void onChanged(ProgressTracker item);
}
